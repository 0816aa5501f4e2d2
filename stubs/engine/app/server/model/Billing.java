// Stand-in for the maker's engine library billing plan model (engine.app.server.model.Billing), as
// the server sends it.
package engine.app.server.model;

public class Billing {
    public String billing_type;
    public String product_image;
    public String product_price;
    public String product_title;
    public String product_subtitle;
    public boolean product_offer_status;
    public String product_offer_image;
}
