// Stand-in for the IM SDK's fragment base (outside SDK, not available here).
// The fragment is told what to show by a uri, kept in its arguments so that it outlives
// re-creation; the kit's uris look like rong://<package>/conversation/<type>?targetId=...
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class UriFragment extends Fragment {
    private static final String ARG_URI = "RONG_URI";

    public void setUri(Uri uri) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putParcelable(ARG_URI, uri);
        if (getArguments() == null) {
            setArguments(args);
        }
    }

    public Uri getUri() {
        return getArguments() == null ? null : (Uri) getArguments().getParcelable(ARG_URI);
    }
}
