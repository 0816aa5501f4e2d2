/*
 * Shows one row per Billing entry and marks the row of the plan the user holds. onCreateViewHolder
 * inflates adapter_purchase_item, and PurchaseViewHolder.bind fills the text and loads the Picasso
 * images. onBindViewHolder wires clicks to the listener and picks the row background by matching
 * billing_type against the PurchaseStatus flags.
 */
package engine.app.purchase

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.engine.R
import com.squareup.picasso.Picasso
import engine.app.listener.RecyclerViewClickListener
import engine.app.server.model.Billing
import engine.app.server.model.PurchaseStatus
import java.util.ArrayList

internal class PurchaseAdapter(
    private val context: Context,
    private val billingList: ArrayList<Billing>,
    private val listener: RecyclerViewClickListener
) : RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder>() {

    override fun getItemCount(): Int {
        return billingList.size
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        holder.bind(billingList[position])
        // The row and the buy button report the same position, so only the View passed to
        // onViewClicked tells them apart.
        holder.parentLayout.setOnClickListener { v -> listener.onViewClicked(v, position) }
        holder.buyButton.setOnClickListener { v -> listener.onViewClicked(v, position) }

        val id = billingList[position].billing_type
        // A known type whose flag is false sets no background and leaves the row as it was. For
        // example, "monthly" gets corner_color only while PurchaseStatus.isMonthly is true.
        when (id) {
            "weekly" -> {
                if (PurchaseStatus.isWeekly)
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
            }

            "monthly" -> {
                if (PurchaseStatus.isMonthly)
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
            }

            "quarterly" -> {
                if (PurchaseStatus.isQuarterly)
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
            }

            "halfYear" -> {
                if (PurchaseStatus.isHalfYearly)
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
            }

            "yearly" -> {
                if (PurchaseStatus.isYearly)
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
            }

            // A null type and any string not listed here (the else branch) both get the
            // color_disable color.
            null -> {
                holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_disable))
            }

            "free" -> {
                // The free row is highlighted only while hasAnyPurchase reports no purchase for
                // this context.
                if (!PurchaseStatus.hasAnyPurchase(context))
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
            }

            "pro" -> {
                if (PurchaseStatus.isPro)
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
            }

            else -> {
                holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_disable))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_purchase_item, null)
        return PurchaseViewHolder(view)
    }

    class PurchaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup ends in !!, so a layout missing any of these ids throws when the holder is
         * created.
         */
        private val proImage: ImageView = itemView.findViewById(R.id.iv_pro)!!
        private val priceText: TextView = itemView.findViewById(R.id.tv_price_pro)!!
        private val titleText: TextView = itemView.findViewById(R.id.tv_pro_title)!!
        private val subtitleText: TextView = itemView.findViewById(R.id.tv_pro_subtitle)!!
        private val offerImage: ImageView = itemView.findViewById(R.id.iv_offer_pro)!!
        val buyButton: Button = itemView.findViewById(R.id.btn_pro)!!
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.rl_parentPro)!!

        /**
         * Html.fromHtml parses the markup and toString drops the tags, so "<b>$4</b>" shows as $4.
         */
        private fun stripHtml(htmlText: String): String {
            return Html.fromHtml(htmlText).toString()
        }

        fun bind(billing: Billing) {
            Picasso.get().load(billing.product_image).into(proImage)
            // product_price must be non-null; a null value throws here.
            priceText.text = stripHtml(billing.product_price!!)
            titleText.text = billing.product_title
            subtitleText.text = billing.product_subtitle

            // This only ever makes the offer view visible; a null or empty offer URL leaves it
            // showing without loading an image.
            if (billing.product_offer_status) {
                offerImage.visibility = View.VISIBLE
                if (billing.product_offer_image != null && !billing.product_offer_image!!.equals("")) {
                    Picasso.get().load(billing.product_offer_image).into(offerImage)
                }
            }

            // Only "free" hides the buy button; every other type, null included, shows it.
            if ("free" == billing.billing_type) {
                buyButton.visibility = View.GONE
            } else {
                buyButton.visibility = View.VISIBLE
            }
        }
    }
}
