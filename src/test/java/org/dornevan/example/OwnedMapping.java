/*
 * An entity with a generated id that embeds one MappingDetail and one User, so their fields are
 * stored as columns of the entity's own table.
 */
package org.dornevan.example;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.dornevan.MappingDetail;
import org.dornevan.User;

/**
 * The application's side of the example: an entity that embeds one MappingDetail and one User.
 */
@Entity
public class OwnedMapping {
    @Id
    @GeneratedValue
    private long id;

    @Embedded
    private MappingDetail detail;

    @Embedded
    private User owner;

    public OwnedMapping() {
    }

    /**
     * Sets the detail through setters and builds the owner through User's constructor, so the
     * owner's getDisplayName returns userId when displayName is empty or null.
     */
    public OwnedMapping(String modelKey, String formatterDefinition, String userId, String displayName) {
        detail = new MappingDetail();
        detail.setModelKey(modelKey);
        detail.setFormatterDefinition(formatterDefinition);
        owner = new User(userId, displayName);
    }

    public long getId() {
        return id;
    }

    public MappingDetail getDetail() {
        return detail;
    }

    public User getOwner() {
        return owner;
    }
}
