/*
 * Checks MappingDetail as a plain value. Its accessors return what was set, and equality and hash
 * code follow modelKey alone and need the exact same class. Its PersistenceCapable methods reject
 * use without a state manager.
 */
package org.dornevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class MappingDetailTest {
    private static MappingDetail detail(String modelKey, String formatterDefinition) {
        MappingDetail detail = new MappingDetail();
        detail.setModelKey(modelKey);
        detail.setFormatterDefinition(formatterDefinition);
        return detail;
    }

    @Test
    void holdsBothFieldsAndIsEqualByModelKeyAndExactClass() {
        MappingDetail detail = detail("K1", "fmt1");
        assertEquals("K1", detail.getModelKey());
        assertEquals("fmt1", detail.getFormatterDefinition());

        MappingDetail sameKey = detail("K1", "fmt2");
        assertEquals(detail, sameKey);
        assertEquals(detail.hashCode(), sameKey.hashCode());
        assertNotEquals(detail, detail("K2", "fmt1"));
        // An anonymous subclass with identical fields must still be unequal, so equals compares
        // exact classes rather than using instanceof.
        assertNotEquals(detail, new MappingDetail() {
            {
                setModelKey("K1");
                setFormatterDefinition("fmt1");
            }
        });
        // Two null keys compare equal, so equals must handle a null modelKey without throwing.
        assertEquals(detail(null, "fmt1"), detail(null, "fmt2"));
    }

    @Test
    void rejectsWhatNeedsAStateManager() {
        UnmanagedBranches.check(detail("K1", "fmt1"), detail("K2", "fmt2"));
    }
}
