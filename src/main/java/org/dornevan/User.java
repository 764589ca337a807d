package org.dornevan;

import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;
import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;

/**
 * Embedded user value. Identity in equals and hashCode is userId alone.
 */
@Embeddable
public class User implements PersistenceCapable {
    private String userId;
    private String displayName;

    /**
     * Needed alongside the two-argument constructor, because pcNewInstance and the static
     * registration both create instances through it.
     */
    public User() {
    }

    /**
     * userName is stored as the user id. A null or empty displayName falls back to it, so new
     * User("u1", "") has display name "u1". A blank but non-empty one such as " " is kept as
     * given. Fields are assigned directly since no state manager is attached yet.
     */
    public User(String userName, String displayName) {
        this.userId = userName;
        if (StringUtils.isEmpty(displayName)) {
            this.displayName = userName;
        } else {
            this.displayName = displayName;
        }
    }

    public String getUserId() {
        return pcGetuserId(this);
    }

    public String getDisplayName() {
        return pcGetdisplayName(this);
    }

    /**
     * Package-private, so only code in org.dornevan can change a user. The write still goes through
     * the state manager when one is attached.
     */
    void setUserId(String userId) {
        pcSetuserId(this, userId);
    }

    void setDisplayName(String displayName) {
        pcSetdisplayName(this, displayName);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only userId takes part, matching equals, so users differing only in display name are
        // equal. A null userId hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((pcGetuserId(this) == null) ? 0 : pcGetuserId(this).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses instanceof rather than a class check, so a subclass instance can equal a User with
        // the same userId.
        if (!(obj instanceof User))
            return false;
        User other = (User) obj;
        if (pcGetuserId(this) == null) {
            if (pcGetuserId(other) != null)
                return false;
        } else if (!pcGetuserId(this).equals(pcGetuserId(other)))
            return false;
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
            // Rethrown as an Error so static initializers can call this without handling a checked
            // exception.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Resets all managed fields to null.
     */
    protected void pcClearFields() {
        this.displayName = null;
        this.userId = null;
    }

    /**
     * A new instance is created with the supplied state manager and the key
     * fields of the given object id.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clear) {
        User result = new User();
        // Fields are cleared before the manager is attached, so no change notification happens.
        if (clear)
            result.pcClearFields();
        result.pcStateManager = sm;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * A new instance is created with the supplied state manager.
     */
    public PersistenceCapable pcNewInstance(StateManager sm, boolean clear) {
        User result = new User();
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
        // The absolute index minus the inherited count (0, no persistent superclass) gives the
        // local slot. Only 0 and 1 are accepted, and a null state manager makes valid indices fail
        // with NullPointerException.
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
        case 0:
            this.displayName = pcStateManager.replaceStringField(this, index);
            return;
        case 1:
            this.userId = pcStateManager.replaceStringField(this, index);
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
            pcStateManager.providedStringField(this, index, this.displayName);
            return;
        case 1:
            pcStateManager.providedStringField(this, index, this.userId);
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
    protected void pcCopyField(User fm, int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
        case 0:
            this.displayName = fm.displayName;
            return;
        case 1:
            this.userId = fm.userId;
            return;
        }
        throw new IllegalArgumentException();
    }

    public void pcCopyFields(Object fromObject, int[] indices) {
        User other = (User) fromObject;
        // The source must share this instance's state manager, which must be non-null. Two
        // unmanaged instances pass this check and reach the IllegalStateException.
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
            // The current manager chooses its successor. The field changes only if a different one
            // comes back.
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

    private static final String pcGetdisplayName(User obj) {
        if (obj.pcStateManager == null) {
            return obj.displayName;
        }
        obj.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return obj.displayName;
    }

    private static final void pcSetdisplayName(User obj, String str) {
        if (obj.pcStateManager == null) {
            obj.displayName = str;
            return;
        }
        obj.pcStateManager.settingStringField(obj, pcInheritedFieldCount + 0, obj.displayName, str, StateManager.SET_USER);
    }

    private static final String pcGetuserId(User obj) {
        if (obj.pcStateManager == null) {
            return obj.userId;
        }
        // Notify before the read so the manager can load userId first.
        obj.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return obj.userId;
    }

    private static final void pcSetuserId(User obj, String str) {
        if (obj.pcStateManager == null) {
            obj.userId = str;
            return;
        }
        // With a manager attached, the field is not written here. The manager gets the old and new
        // value and applies the change itself.
        obj.pcStateManager.settingStringField(obj, pcInheritedFieldCount + 1, obj.userId, str, StateManager.SET_USER);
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
        // Returns TRUE, FALSE or null. The result is null whenever there is no manager and no
        // detached state other than DESERIALIZED, because the state is never definitive here.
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
     * Index order: displayName is 0 and userId is 1. The switch cases and the offsets in
     * pcGetdisplayName, pcSetdisplayName, pcGetuserId and pcSetuserId depend on it.
     */
    private static String[] pcFieldNames = { "displayName", "userId" };
    /**
     * The first entry loads and caches String, and the second reuses it. stringClass has no
     * initializer, so its later declaration keeps the cached value.
     */
    private static Class[] pcFieldTypes = new Class[] { ((User.stringClass != null) ? User.stringClass : (User.stringClass = classForName("java.lang.String"))),
            ((User.stringClass != null) ? User.stringClass : (User.stringClass = classForName("java.lang.String"))) };
    private static byte[] pcFieldFlags = new byte[] { 26, 26 };
    private static Class pcPCSuperclass = null;
    static Class stringClass;
    static Class userClass;
    protected transient StateManager pcStateManager;
    static {
        // Runs after the static fields above are set. Registration creates a User, so the
        // no-argument constructor must work during class initialization.
        PCRegistry.register((userClass != null) ? userClass : (userClass = classForName("org.dornevan.User")), pcFieldNames, pcFieldTypes, pcFieldFlags,
                pcPCSuperclass, null, new User());
    }
}
