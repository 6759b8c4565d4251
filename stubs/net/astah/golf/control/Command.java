// Stand-in for a host package (golf.control): a named command.
package net.astah.golf.control;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
