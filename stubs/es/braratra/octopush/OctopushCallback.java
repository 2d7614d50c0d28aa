// Stand-in for the push service client's callbacks.
package es.braratra.octopush;

public interface OctopushCallback {

    interface Empty {
        void onSuccess();

        void onError(OctopushError error);
    }
}
