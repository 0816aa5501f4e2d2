/*
 * Checks PurchaseAdapter by binding Billing plans into a real RecyclerView inside a blank
 * Robolectric activity and reading the bound rows. show installs a Picasso singleton and attaches
 * the adapter with a listener that records every click. It then measures and lays out the list at
 * 480 by 1600 so each row gets a view holder. The tests cover the text and visibility bound for
 * each plan, which row is highlighted given PurchaseStatus.isMonthly, and the positions that taps
 * report.
 */
package engine.app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.engine.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.app.server.model.Billing;
import engine.app.server.model.PurchaseStatus;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAdapterTest {
    /**
     * JUnit 4 makes a new test instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each click is stored as {view, position} from the adapter's listener.
     */
    private final List<Object[]> clicks = new ArrayList<>();

    @After
    public void noPurchase() {
        // isMonthly is static, so it is reset after every test; otherwise a bought plan would
        // carry into the next test.
        PurchaseStatus.isMonthly = false;
    }

    private static Billing plan(String type, String price) {
        Billing b = new Billing();
        b.billing_type = type;
        b.product_price = price;
        b.product_title = type + " title";
        b.product_subtitle = type + " subtitle";
        return b;
    }

    private RecyclerView show(Billing... plans) {
        try {
            // Picasso allows one singleton per process; every show after the first gets
            // IllegalStateException, which is ignored so the first instance stays.
            Picasso.setSingletonInstance(new Picasso.Builder(activity).build());
        } catch (IllegalStateException alreadySet) {
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // List.of gives an immutable list, so the plans are copied into a mutable ArrayList.
        list.setAdapter(new PurchaseAdapter(activity, new ArrayList<>(List.of(plans)),
                (view, position) -> clicks.add(new Object[]{view, position})));
        activity.setContentView(list);
        // Without an explicit measure and layout, the RecyclerView creates no child rows for
        // findViewHolderForAdapterPosition to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException for a position that has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Drawable background(View row) {
        return row.findViewById(R.id.rl_parentPro).getBackground();
    }

    private boolean highlighted(View row) {
        Drawable bg = background(row);
        // A row counts as highlighted only when its background is a GradientDrawable filled with
        // 0xFFFFE0B2; a ColorDrawable, as on greyed rows, never counts.
        return bg instanceof GradientDrawable && ((GradientDrawable) bg).getColor().getDefaultColor() == 0xFFFFE0B2;
    }

    @Test
    public void bindsEachPlanAndHidesBuyOnlyForFree() {
        // The price holds HTML bold tags but the row shows only 4.99, so the price text is parsed
        // as HTML.
        Billing monthly = plan("monthly", "<b>4.99</b>");
        monthly.product_offer_status = true;
        // The free plan's offer icon is gone because product_offer_status stays false, and its buy
        // button is gone because the type is free.
        RecyclerView list = show(monthly, plan("free", "0"));
        View first = row(list, 0);
        assertEquals("4.99", text(first, R.id.tv_price_pro));
        assertEquals("monthly title", text(first, R.id.tv_pro_title));
        assertEquals("monthly subtitle", text(first, R.id.tv_pro_subtitle));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_offer_pro).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_pro).getVisibility());
        View free = row(list, 1);
        assertEquals(View.GONE, free.findViewById(R.id.iv_offer_pro).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.btn_pro).getVisibility());
    }

    @Test
    public void highlightsFreeUntilAPlanIsBoughtAndGreysUnknownTypes() {
        int disabled = activity.getColor(R.color.color_disable);
        // Both the null type and lifetime get the color_disable background as a ColorDrawable.
        RecyclerView list = show(plan("monthly", "1"), plan("free", "0"), plan(null, "2"), plan("lifetime", "3"));
        assertFalse(highlighted(row(list, 0)));
        assertTrue(highlighted(row(list, 1)));
        assertEquals(disabled, ((ColorDrawable) background(row(list, 2))).getColor());
        assertEquals(disabled, ((ColorDrawable) background(row(list, 3))).getColor());

        // Once a plan is bought, the highlight moves from free to monthly.
        PurchaseStatus.isMonthly = true;
        list = show(plan("monthly", "1"), plan("free", "0"));
        assertTrue(highlighted(row(list, 0)));
        assertFalse(highlighted(row(list, 1)));
    }

    @Test
    public void rowAndBuyButtonTapsReportTheRowPosition() {
        RecyclerView list = show(plan("weekly", "1"), plan("yearly", "9"));
        View second = row(list, 1);
        Button buy = second.findViewById(R.id.btn_pro);
        // The row tap and the buy button both report position 1 for the second row, and the button
        // tap also passes the button itself as the view.
        second.findViewById(R.id.rl_parentPro).performClick();
        buy.performClick();
        assertEquals(2, clicks.size());
        assertEquals(1, clicks.get(0)[1]);
        assertEquals(buy, clicks.get(1)[0]);
        assertEquals(1, clicks.get(1)[1]);
    }
}
