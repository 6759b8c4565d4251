// Stand-in for a host package (emf.common.ecore): read-only test handed on to EMF Edit.
package net.astah.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

public class EObjectUtil {
    public static boolean isReadOnly(EObject object) {
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
        return domain != null && object.eResource() != null && domain.isReadOnly(object.eResource());
    }
}
