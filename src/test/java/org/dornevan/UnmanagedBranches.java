package org.dornevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.apache.openjpa.enhance.PersistenceCapable;

/**
 * The PersistenceCapable branches that both value classes take without a state manager.
 */
final class UnmanagedBranches {
    private UnmanagedBranches() {
    }

    /**
     * @param pc an unmanaged instance
     * @param other another unmanaged instance of the same class
     */
    static void check(PersistenceCapable pc, PersistenceCapable other) {
        for (int index : new int[] { -1, 2 }) {
            assertThrows(IllegalArgumentException.class, () -> pc.pcReplaceField(index));
            assertThrows(IllegalArgumentException.class, () -> pc.pcProvideField(index));
        }
        assertThrows(IllegalStateException.class, () -> pc.pcCopyFields(other, new int[] { 0, 1 }));

        assertNull(pc.pcIsDetached());
        pc.pcSetDetachedState(new Object());
        assertEquals(Boolean.TRUE, pc.pcIsDetached());
        pc.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        assertNull(pc.pcIsDetached());
    }
}
