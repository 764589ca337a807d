package org.dornevan;

import javax.persistence.Embeddable;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;

/**
 * Embedded value with two String fields. Every read and write goes through the static pc
 * accessors, so an attached state manager sees each access.
 */
@Embeddable
public class MappingDetail implements PersistenceCapable {
    private String modelKey;
    private String formatterDefinition;

    /**
     * @return the modelKey
     */
    public String getModelKey() {
        return pcGetmodelKey(this);
    }

    /**
     * @param modelKey the modelKey to set
     */
    public void setModelKey(String modelKey) {
        pcSetmodelKey(this, modelKey);
    }

    /**
     * @return the formatterDefinition
     */
    public String getFormatterDefinition() {
        return pcGetformatterDefinition(this);
    }

    /**
     * @param formatterDefinition the formatterDefinition to set
     */
    public void setFormatterDefinition(String formatterDefinition) {
        pcSetformatterDefinition(this, formatterDefinition);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only modelKey takes part, matching equals. Two details that differ only in
        // formatterDefinition are equal and hash alike. With a null modelKey the result is 31 * 1
        // + 0 = 31.
        result = prime * result + ((pcGetmodelKey(this) == null) ? 0 : pcGetmodelKey(this).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a MappingDetail.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MappingDetail other = (MappingDetail) obj;
        // Reads go through the accessor so a managed instance gets its modelKey loaded before the
        // comparison.
        if (pcGetmodelKey(this) == null) {
            if (pcGetmodelKey(other) != null) {
                return false;
            }
        } else if (!pcGetmodelKey(this).equals(pcGetmodelKey(other))) {
            return false;
        }
        return true;
    }

    /**
     * Returns the enhancement contract version this class was enhanced against.
     */
    public int pcGetEnhancementContractVersion() {
        return 1504673;
    }

    /**
     * <p>
     * Does the work of {@link Class#forName(String)} for persistence-capable
     * types. If the class cannot be found, a {@link NoClassDefFoundError} is
     * reported, which is not quite the same error that {@link Class#forName}
     * would report.
     * </p>
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Turns the checked ClassNotFoundException into an Error so the lookup can run inside
            // static field initializers without a try block.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Resets all managed fields to null.
     */
    protected void pcClearFields() {
        this.formatterDefinition = null;
        this.modelKey = null;
    }

    /**
     * A new instance is created with the supplied state manager and the key
     * fields of the given object id.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        MappingDetail result = new MappingDetail();
        // Clearing happens before the state manager is set, so the fields are nulled directly
        // without notifying anyone.
        if (clear)
            result.pcClearFields();
        result.pcStateManager = sm;
        // There are no key fields, so this call changes nothing, whatever oid holds.
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * A new instance is created with the supplied state manager.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        MappingDetail result = new MappingDetail();
        if (clear)
            result.pcClearFields();
        result.pcStateManager = sm;
        return result;
    }

    /**
     * Returns the number of managed fields declared in this class.
     */
    protected static int pcGetManagedFieldCount() {
        return 2;
    }

    /**
     * Replaces the value of the field with the given index by the value
     * supplied by the state manager.
     */
    public void pcReplaceField(int index) {
        // Indices are absolute across the hierarchy. Subtracting the inherited count (0 here, as
        // there is no persistent superclass) gives the local slot. Anything outside 0..1 is
        // rejected, and a null state manager makes a valid index fail with a NullPointerException.
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
        case 0:
            this.formatterDefinition = pcStateManager.replaceStringField(this, index);
            return;
        case 1:
            this.modelKey = pcStateManager.replaceStringField(this, index);
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Replaces the values of the given fields by the values supplied by the
     * state manager.
     */
    public void pcReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++)
            pcReplaceField(indices[i]);
    }

    /**
     * Provide the value of one field to the StateManager. The field is
     * identified by its index.
     */
    public void pcProvideField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
        case 0:
            pcStateManager.providedStringField(this, index, this.formatterDefinition);
            return;
        case 1:
            pcStateManager.providedStringField(this, index, this.modelKey);
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Provide field values from this instance.
     */
    public void pcProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++)
            pcProvideField(indices[i]);
    }

    /**
     * Copy a field from another instance of this class into this instance.
     */
    protected void pcCopyField(MappingDetail fm, int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
        case 0:
            this.formatterDefinition = fm.formatterDefinition;
            return;
        case 1:
            this.modelKey = fm.modelKey;
            return;
        }
        throw new IllegalArgumentException();
    }

    public void pcCopyFields(Object fromObject, int[] indices) {
        MappingDetail other = (MappingDetail) fromObject;
        // Both instances must share one state manager, and it must not be null. Two unmanaged
        // instances pass this check and are rejected by the next one. A fromObject of another type
        // fails at the cast with ClassCastException.
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (this.pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < indices.length; i++) {
            pcCopyField(other, indices[i]);
        }
    }

    public Object pcGetGenericContext() {
        if (pcStateManager == null) {
            return null;
        }
        return pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        if (pcStateManager == null) {
            return null;
        }
        return pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (pcStateManager == null) {
            return false;
        }
        // Lets the state manager run its dirty check before the flag is read.
        RedefinitionHelper.dirtyCheck(pcStateManager);
        return pcStateManager.isDirty();
    }

    public boolean pcIsNew() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        if (pcStateManager == null) {
            return false;
        }
        return pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (pcStateManager == null) {
            return;
        }
        pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager() {
        return pcStateManager;
    }

    public Object pcGetVersion() {
        if (pcStateManager == null) {
            return null;
        }
        return pcStateManager.getVersion();
    }

    public void pcReplaceStateManager(StateManager sm) throws SecurityException {
        if (pcStateManager != null) {
            // An attached manager decides its own replacement. The field is only rewritten when it
            // hands back a different one.
            StateManager result = pcStateManager.replaceStateManager(sm);
            if (result != pcStateManager) {
                pcStateManager = result;
            }
        } else {
            pcStateManager = sm;
        }
    }

    /**
     * This class has no key fields, so nothing is copied.
     */
    public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
    }

    /**
     * This class has no key fields, so nothing is copied.
     */
    public void pcCopyKeyFieldsToObjectId(Object oid) {
    }

    /**
     * This class has no key fields, so nothing is copied.
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer cons, Object oid) {
    }

    /**
     * This class has no key fields, so nothing is copied.
     */
    public void pcCopyKeyFieldsFromObjectId(Object oid) {
    }

    /**
     * This class has no object id class.
     * 
     * @return always null.
     */
    public Object pcNewObjectIdInstance() {
        return null;
    }

    /**
     * This class has no object id class.
     * 
     * @return always null.
     */
    public Object pcNewObjectIdInstance(Object key) {
        return null;
    }

    private static final String pcGetformatterDefinition(MappingDetail detail) {
        if (detail.pcStateManager == null) {
            return detail.formatterDefinition;
        }
        // Notifies the state manager before the read so it can load the field first. Without a
        // manager the plain field is returned.
        detail.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return detail.formatterDefinition;
    }

    private static final void pcSetformatterDefinition(MappingDetail detail, String str) {
        if (detail.pcStateManager == null) {
            detail.formatterDefinition = str;
            return;
        }
        // With a state manager attached, the field is not assigned here. The manager receives the
        // old and new value, and the field only changes through it.
        detail.pcStateManager.settingStringField(detail, pcInheritedFieldCount + 0, detail.formatterDefinition, str, StateManager.SET_USER);
    }

    private static final String pcGetmodelKey(MappingDetail detail) {
        if (detail.pcStateManager == null) {
            return detail.modelKey;
        }
        detail.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return detail.modelKey;
    }

    private static final void pcSetmodelKey(MappingDetail detail, String str) {
        if (detail.pcStateManager == null) {
            detail.modelKey = str;
            return;
        }
        detail.pcStateManager.settingStringField(detail, pcInheritedFieldCount + 1, detail.modelKey, str, StateManager.SET_USER);
    }

    /**
     * This field is used internally to track whether this instance is detached.
     */
    private transient Object pcDetachedState;

    /**
     * This method is used to check whether an instance is detached. Returns
     * null if this cannot be decided.
     */
    public Boolean pcIsDetached() {
        // The answer has three values. An attached manager decides. Otherwise a detached state
        // other than DESERIALIZED means detached. Otherwise the result is null, since this class
        // never treats a missing detached state as proof of being attached.
        if (pcStateManager != null)
            return pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
            return Boolean.TRUE;
        return pcisDetachedStateDefinitive() ? Boolean.FALSE : null;
    }

    /**
     * The detached state of this class is never definitive.
     */
    private boolean pcisDetachedStateDefinitive() {
        return false;
    }

    /**
     * Returns the detached state of this instance.
     */
    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    /**
     * Sets the detached state of this instance.
     */
    public void pcSetDetachedState(Object detachedState) {
        pcDetachedState = detachedState;
    }

    // persistence-capable metadata and state
    private static int pcInheritedFieldCount = 0;
    /**
     * The order of these names fixes each field's index: formatterDefinition is 0 and modelKey is
     * 1. The switch cases in pcReplaceField, pcProvideField and pcCopyField rely on that order,
     * and so do the offsets in the static accessors. Reordering one without the others swaps the
     * two values.
     */
    private static String[] pcFieldNames = { "formatterDefinition", "modelKey" };
    /**
     * Both entries share the cached String class: the first lookup fills stringClass and the
     * second reuses it. stringClass is declared later without an initializer, so it keeps the
     * value set here.
     */
    private static Class[] pcFieldTypes = new Class[] { ((MappingDetail.stringClass != null) ? MappingDetail.stringClass : (MappingDetail.stringClass = classForName("java.lang.String"))),
            ((MappingDetail.stringClass != null) ? MappingDetail.stringClass : (MappingDetail.stringClass = classForName("java.lang.String"))) };
    private static byte[] pcFieldFlags = new byte[] { 26, 26 };
    private static Class pcPCSuperclass = null;
    static Class stringClass;
    static Class mappingDetailClass;
    protected transient StateManager pcStateManager;
    static {
        // Runs after the static fields above are initialized, since static initializers run in
        // textual order. It passes a fresh instance, so the public no-argument constructor must
        // stay usable during class initialization.
        PCRegistry.register(
                (mappingDetailClass != null) ? mappingDetailClass : (mappingDetailClass = classForName("org.dornevan.MappingDetail")), pcFieldNames,
                pcFieldTypes, pcFieldFlags, pcPCSuperclass, null, new MappingDetail());
    }
}
