/*
 * An empty Fragment subclass that adds no behaviour of its own.
 */
package app.status.fragment;

import androidx.fragment.app.Fragment;

public class StatusFragment extends Fragment {
}
