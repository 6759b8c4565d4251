package app.mindmap.editpart;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.astah.notation.mindmap.MMGraphicalShape;

/**
 * The shared catalog of part types for shapes without a dedicated part.
 */
public class EditPartCatalog {

    public static final EditPartCatalog INSTANCE = new EditPartCatalog();

    private final Map<Class<?>, Function<MMGraphicalShape, EditPart>> creators =
            new HashMap<Class<?>, Function<MMGraphicalShape, EditPart>>();

    public void register(Class<? extends MMGraphicalShape> type, Function<MMGraphicalShape, EditPart> creator) {
        creators.put(type, creator);
    }

    /**
     * The part of the creator registered for the shape's type; none without one.
     */
    public EditPart createPart(MMGraphicalShape shape) {
        Function<MMGraphicalShape, EditPart> creator = creators.get(shape.getClass());
        return creator != null ? creator.apply(shape) : null;
    }
}
