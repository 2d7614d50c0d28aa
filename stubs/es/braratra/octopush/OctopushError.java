// Stand-in for the push service client's error value.
package es.braratra.octopush;

public class OctopushError {

    private final String description;

    public OctopushError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
