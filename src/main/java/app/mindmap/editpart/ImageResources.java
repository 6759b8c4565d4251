package app.mindmap.editpart;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;

import net.astah.notation.mindmap.MMImage;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Loads the image of an image element once, from the class path, and keeps it per element.
 */
public class ImageResources {

    private static final Map<Notifier, ImageResource> loaded = new WeakHashMap<Notifier, ImageResource>();

    private ImageResources() {
    }

    public static synchronized ImageResource of(Notifier element) {
        return loaded.computeIfAbsent(element,
                e -> new ImageResource(new ImageIcon(ImageResources.class.getResource(((MMImage) e).getFile()))));
    }
}
