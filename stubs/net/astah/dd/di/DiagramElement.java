// Stand-in for a host package (dd.di): an EMF object holding named style values.
package net.astah.dd.di;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.NotifyingListImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class DiagramElement extends MinimalEObjectImpl.Container {
    private final Map<String, String> styles = new HashMap<>();

    public String getStyle(String key) {
        return styles.get(key);
    }

    public void setStyle(String key, String value) {
        String old = styles.put(key, value);
        notifySet(old, value);
    }

    protected void notifySet(Object oldValue, Object newValue) {
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, Notification.NO_FEATURE_ID, oldValue, newValue));
        }
    }

    /**
     * A list that notifies this element of each add, remove and set, as a list feature does.
     */
    protected <T> EList<T> notifyingList() {
        return new NotifyingListImpl<T>() {
            @Override
            public Object getNotifier() {
                return DiagramElement.this;
            }

            @Override
            protected boolean isNotificationRequired() {
                return eNotificationRequired();
            }
        };
    }
}
