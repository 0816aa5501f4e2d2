/*
 * Shows a bottom sheet that sorts a list of apps by name, size or date, in a direction fixed by
 * flags the caller passes in. newInstance stores the caller's list, two listeners and the three
 * direction flags straight into fields; onCreateView wires each row to one sort method followed by
 * dismiss. Each sort method picks its branch from the category string, sorts the list in place
 * with Collections.sort, and hands the same list back to one listener: sortListener for
 * "Downloaded Apps" and "System Apps", updateListener for "Update Found". A category matching none
 * of the three sorts nothing and notifies no one.
 */
package com.teltenor.supdate.mtools.appupdate.v2.filter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.mtools.appupdate.AppListAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortFilterDialogFragment extends BottomSheetDialogFragment {
    /**
     * Compared case-insensitively against the three category names in every sort method; it must
     * be non-null, since each method calls equalsIgnoreCase on it first.
     */
    private String category;
    /**
     * The caller's own list, not a copy: each sort reorders it in place, so the caller sees the
     * new order even before the listener fires.
     */
    private List<AppInfo> items;
    /**
     * These flags are read, never changed, here; the caller decides the direction before opening
     * the sheet, and the labels show it.
     */
    private boolean nameAscending;
    private boolean dateOldestFirst;
    private boolean sizeSmallestFirst;
    private TextView nameLabel;
    private TextView sizeLabel;
    private TextView dateLabel;
    /**
     * Receives the sorted list only for the "Update Found" category.
     */
    private AppListAdapter.ItemsListener updateListener;
    /**
     * Receives the sorted list for "Downloaded Apps" and "System Apps"; both listeners may be
     * null, in which case sorting still happens but nothing is notified.
     */
    private AppListAdapter.ItemsListener sortListener;


    /**
     * Sets fields directly rather than through fragment arguments, so none of these values survive
     * a system rebuild of the fragment.
     */
    public static SortFilterDialogFragment newInstance(
            String category, List<AppInfo> items,
            AppListAdapter.ItemsListener sort,
            AppListAdapter.ItemsListener listener,
            boolean nameAscending, boolean sizeSmallestFirst, boolean dateOldestFirst) {
        SortFilterDialogFragment f = new SortFilterDialogFragment();
        f.category = category;
        f.items = items;
        f.sortListener = sort;
        f.updateListener = listener;
        f.nameAscending = nameAscending;
        f.dateOldestFirst = dateOldestFirst;
        f.sizeSmallestFirst = sizeSmallestFirst;
        return f;
    }

    /**
     * Needs the three labels looked up first; calling it before onCreateView finds them would
     * throw a NullPointerException.
     */
    private void updateLabels() {
        if (nameAscending) {
            nameLabel.setText("Name (A to Z)");
        } else {
            nameLabel.setText("Name (Z to A)");
        }

        if (sizeSmallestFirst) {
            sizeLabel.setText("Size (Smallest)");
        } else {
            sizeLabel.setText("Size (Largest)");
        }
        if (dateOldestFirst) {
            dateLabel.setText("Date (Oldest)");
        } else {
            dateLabel.setText("Date (Latest)");
        }
    }

    public CardView cancelButton;
    public RelativeLayout nameFilter, dateFilter, sizeFilter;

    /**
     * Sorts by getLastModified; oldest first puts the smaller value first, otherwise the arguments
     * are swapped. Example: values 100 and 200 give order 100, 200 when dateOldestFirst is true
     * and 200, 100 when false.
     */
    public void sortByDate() {
        // All three branches use the same comparator and differ only in which listener is told.
        if (category.equalsIgnoreCase("Downloaded Apps")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (dateOldestFirst) {
                        // Reversing is done by swapping the arguments, not by negating a result,
                        // and Long.compareTo never overflows however far apart the two values are.
                        return Long.valueOf(p1.getLastModified()).compareTo(Long.valueOf(p2.getLastModified()));
                    } else {
                        return Long.valueOf(p2.getLastModified()).compareTo(Long.valueOf(p1.getLastModified()));
                    }
                }
            });
            // The listener receives the same list reference that was just sorted.
            if (sortListener != null)
                sortListener.onListSorted(items);
        } else if (category.equalsIgnoreCase("System Apps")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (dateOldestFirst) {
                        return Long.valueOf(p1.getLastModified()).compareTo(Long.valueOf(p2.getLastModified()));
                    } else {
                        return Long.valueOf(p2.getLastModified()).compareTo(Long.valueOf(p1.getLastModified()));
                    }
                }
            });
            if (sortListener != null)
                sortListener.onListSorted(items);
        } else if (category.equalsIgnoreCase("Update Found")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (dateOldestFirst) {
                        return Long.valueOf(p1.getLastModified()).compareTo(Long.valueOf(p2.getLastModified()));
                    } else {
                        return Long.valueOf(p2.getLastModified()).compareTo(Long.valueOf(p1.getLastModified()));
                    }
                }
            });
            // Only this category goes to updateListener.
            if (updateListener != null) updateListener.onListSorted(items);
        }
    }

    /**
     * Orders by the app name's string form, ignoring case: "apple" sorts before "Zoom" when
     * nameAscending is true, and after it when false.
     */
    public void sortByName() {
        if (category.equalsIgnoreCase("Downloaded Apps")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    // Prints once per comparison, so a long list writes many lines during one
                    // sort.
                    System.out.println("compare: " + p1.getAppName().toString());
                    if (nameAscending) {
                        return p1.getAppName().toString().compareToIgnoreCase(p2.getAppName().toString());
                    } else {
                        return p2.getAppName().toString().compareToIgnoreCase(p1.getAppName().toString());
                    }
                }
            });
            if (sortListener != null)
                sortListener.onListSorted(items);
        } else if (category.equalsIgnoreCase("System Apps")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (nameAscending)
                        return p1.getAppName().toString().compareToIgnoreCase(p2.getAppName().toString());
                    else
                        return p2.getAppName().toString().compareToIgnoreCase(p1.getAppName().toString());
                }
            });
            if (sortListener != null)
                sortListener.onListSorted(items);
        } else if (category.equalsIgnoreCase("Update Found")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (nameAscending)
                        return p1.getAppName().toString().compareToIgnoreCase(p2.getAppName().toString());
                    else
                        return p2.getAppName().toString().compareToIgnoreCase(p1.getAppName().toString());
                }
            });
            if (updateListener != null) updateListener.onListSorted(items);
        }
    }

    /**
     * Orders by getFileSize; smallest first puts 10 before 20, otherwise 20 before 10.
     * Collections.sort is stable, so apps of equal size keep the order they had before, for
     * example from an earlier name sort.
     */
    public void sortBySize() {
        if (category.equalsIgnoreCase("Downloaded Apps")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (sizeSmallestFirst) {
                        return Long.valueOf(p1.getFileSize()).compareTo(Long.valueOf(p2.getFileSize()));
                    } else {
                        return Long.valueOf(p2.getFileSize()).compareTo(Long.valueOf(p1.getFileSize()));
                    }
                }
            });
            if (sortListener != null)
                sortListener.onListSorted(items);
        } else if (category.equalsIgnoreCase("System Apps")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (sizeSmallestFirst) {
                        return Long.valueOf(p1.getFileSize()).compareTo(Long.valueOf(p2.getFileSize()));
                    } else {
                        return Long.valueOf(p2.getFileSize()).compareTo(Long.valueOf(p1.getFileSize()));
                    }
                }
            });
            if (sortListener != null)
                sortListener.onListSorted(items);
        } else if (category.equalsIgnoreCase("Update Found")) {
            Collections.sort(items, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo p1, AppInfo p2) {
                    if (sizeSmallestFirst) {
                        return Long.valueOf(p1.getFileSize()).compareTo(Long.valueOf(p2.getFileSize()));
                    } else {
                        return Long.valueOf(p2.getFileSize()).compareTo(Long.valueOf(p1.getFileSize()));
                    }
                }
            });
            if (updateListener != null) updateListener.onListSorted(items);
        }
    }

    /**
     * Rebuilt by the system (a rotation or a process restore), the sheet has neither its list nor
     * its listeners, which only newInstance gives, so it closes; the page's sort button opens a new
     * one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (items == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a custom bottom-sheet theme from the app's styles instead of the default dialog.
        return new BottomSheetDialog(getContext(), R.style.MyTransparentBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the dialog adds the view itself.
        View view = inflater.inflate(R.layout.bottom_popup_filter_menu, container, false);

        ///getting all views here
        cancelButton = view.findViewById(R.id.filter_cancel);
        nameFilter = view.findViewById(R.id.filter_name);
        dateFilter = view.findViewById(R.id.filter_date);
        sizeFilter = view.findViewById(R.id.filter_size);
        nameLabel = view.findViewById(R.id.txt_name);
        sizeLabel = view.findViewById(R.id.txt_size);
        dateLabel = view.findViewById(R.id.txt_date);

        // Runs after the label lookups above, which it depends on, so the rows show the direction
        // the next sort will use as soon as the sheet opens.
        updateLabels();
        // Closes the sheet without sorting or notifying any listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        System.out.println("get Value here: " + category);

        //Name Filter
        nameFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sorting and notifying finish before dismiss, so the listener already holds the
                // reordered list when the sheet closes.
                sortByName();
                dismiss();
            }
        });

        //Size Filter
        sizeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the name row: sort, notify the listener for the category, then
                // close.
                sortBySize();
                dismiss();
            }
        });


        //Date Filter
        dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the other rows: sort by date, notify the listener for the
                // category, then close.
                sortByDate();
                dismiss();
            }
        });

        return view;
    }

}
