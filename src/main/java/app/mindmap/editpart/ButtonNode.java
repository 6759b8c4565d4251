/*
 * A box-shaped figure that carries an icon, a command built from a name, and a fixed kind. Its
 * size is taken from the icon's image when it is built, and moveTo places its top-left corner.
 */
package app.mindmap.editpart;

import net.astah.golf.control.Command;
import net.astah.golf.geom2D.GeomPoint;
import net.astah.golf.widget.ImageSource;

/**
 * A floating button that carries a command for the host; its size is its icon's.
 */
public class ButtonNode extends FigureDecorator {

    private ImageResource icon;

    private Command command;

    private final int kind;

    private boolean toggle;

    private int inset;

    public ButtonNode(ImageResource icon, String command, int kind) {
        this.icon = icon;
        // The name is wrapped in a new Command; setCommand can later replace it, or clear it to
        // null.
        this.command = new Command(command);
        this.kind = kind;
        ImageSource source = icon.getImageSource();
        // The size is read from the icon only here, so setIcon later does not resize the button.
        setWidth(source.getImageWidth());
        setHeight(source.getImageHeight());
    }

    public ImageResource getIcon() {
        return icon;
    }

    public void setIcon(ImageResource icon) {
        this.icon = icon;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public void moveTo(GeomPoint point) {
        // The point becomes the top-left corner; the size stays the same.
        setLocation(point.x, point.y);
    }
}
