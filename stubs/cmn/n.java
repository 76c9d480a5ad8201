package cmn;

import com.appbrain.a.q;

/**
 * Stand-in for the AppBrain SDK's listener that is told of each presenter shown.
 */
public interface n {
    void a(q presenter);
}
