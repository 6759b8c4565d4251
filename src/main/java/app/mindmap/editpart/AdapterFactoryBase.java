package app.mindmap.editpart;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;

/**
 * An adapter factory that hands out one shared adapter for every target.
 */
public abstract class AdapterFactoryBase extends AdapterFactoryImpl {

    public abstract Adapter getAdapter();

    @Override
    protected Adapter createAdapter(Notifier target) {
        return getAdapter();
    }
}
