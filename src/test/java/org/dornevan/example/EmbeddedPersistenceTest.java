/*
 * Runs both value classes through a real persistence unit. One factory is opened before the tests
 * and closed after them, and each helper opens its own EntityManager. The test persists two
 * entities, reads them back by query, updates an embedded field on a managed entity, then changes
 * the detached copy and merges it. Each read uses a fresh EntityManager, so the assertions check
 * stored values rather than the instances the test holds.
 */
package org.dornevan.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Both value classes embedded in OwnedMapping, through the OpenJPA runtime and embedded Derby.
 */
class EmbeddedPersistenceTest {
    private static EntityManagerFactory emf;

    @BeforeAll
    static void open() {
        emf = Persistence.createEntityManagerFactory(Example.UNIT);
    }

    @AfterAll
    static void close() {
        emf.close();
    }

    /**
     * Runs work in its own transaction and EntityManager, and closes that manager afterwards, so
     * the entities it touched are detached once it returns.
     */
    private static void inTransaction(Consumer<EntityManager> work) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        work.accept(em);
        em.getTransaction().commit();
        em.close();
    }

    private static void assertStored(long id, String modelKey, String formatterDefinition, String userId, String displayName) {
        EntityManager em = emf.createEntityManager();
        // Selecting by field name catches a field index that stores a value under the other column.
        OwnedMapping read = em.createQuery("SELECT m FROM OwnedMapping m WHERE m.detail.modelKey = :modelKey AND m.owner.userId = :userId", OwnedMapping.class)
                .setParameter("modelKey", modelKey).setParameter("userId", userId).getSingleResult();
        assertEquals(id, read.getId());
        assertEquals(modelKey, read.getDetail().getModelKey());
        assertEquals(formatterDefinition, read.getDetail().getFormatterDefinition());
        assertEquals(userId, read.getOwner().getUserId());
        assertEquals(displayName, read.getOwner().getDisplayName());
        em.close();
    }

    @Test
    void persistsReadsUpdatesDetachesAndMerges() {
        OwnedMapping first = new OwnedMapping("K1", "fmt1", "u1", "Alice");
        OwnedMapping second = new OwnedMapping("K2", "fmt2", "u2", "");
        inTransaction(em -> {
            em.persist(first);
            em.persist(second);
        });
        assertStored(first.getId(), "K1", "fmt1", "u1", "Alice");
        // The empty display name given for second reads back as the user id, through User's
        // fallback.
        assertStored(second.getId(), "K2", "fmt2", "u2", "u2");

        EntityManager em = emf.createEntityManager();
        OwnedMapping managed = em.find(OwnedMapping.class, first.getId());
        em.getTransaction().begin();
        managed.getDetail().setFormatterDefinition("fmt1b");
        em.getTransaction().commit();
        em.close();
        assertStored(first.getId(), "K1", "fmt1b", "u1", "Alice");

        // managed is detached because its manager was closed, so this change reaches the database
        // only through merge in a new transaction.
        managed.getDetail().setModelKey("K1b");
        inTransaction(other -> other.merge(managed));
        assertStored(first.getId(), "K1b", "fmt1b", "u1", "Alice");
    }
}
