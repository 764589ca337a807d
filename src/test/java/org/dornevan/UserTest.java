/*
 * Checks User as a value keyed by userId. The display name falls back to the id, equality ignores
 * the display name and accepts subclasses, and the PersistenceCapable methods reject use without a
 * state manager.
 */
package org.dornevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class UserTest {
    @Test
    void holdsBothFieldsWithTheDisplayNameFallback() {
        User user = new User("u1", "Alice");
        assertEquals("u1", user.getUserId());
        assertEquals("Alice", user.getDisplayName());
        // Empty and null names fall back to the id, but a name of one space is kept as it is.
        assertEquals("u1", new User("u1", "").getDisplayName());
        assertEquals("u1", new User("u1", null).getDisplayName());
        assertEquals(" ", new User("u1", " ").getDisplayName());

        user.setUserId("u2");
        user.setDisplayName("Bob");
        assertEquals("u2", user.getUserId());
        assertEquals("Bob", user.getDisplayName());
    }

    @Test
    void isEqualByUserIdAloneAndInstanceof() {
        User user = new User("u1", "Alice");
        User renamed = new User("u1", "Bob");
        assertEquals(user, renamed);
        assertEquals(user.hashCode(), renamed.hashCode());
        assertNotEquals(user, new User("u2", "Alice"));
        // A subclass with the same id is equal, the opposite of MappingDetail's exact-class rule.
        assertEquals(user, new User("u1", "Carol") {
        });
    }

    @Test
    void rejectsWhatNeedsAStateManager() {
        UnmanagedBranches.check(new User("u1", "Alice"), new User("u2", "Bob"));
    }
}
