// Stand-in for the distribution wrapper's billing product (the billing service is not rebuilt
// here): one product or purchase; the list shows its title.
package com.buongiorno.wrapper.billing;

public class SkuDetail
{
    public final String productId;
    public final String type;
    public final String title;

    public SkuDetail(String productId, String type, String title)
    {
        this.productId = productId;
        this.type = type;
        this.title = title;
    }

    @Override public String toString() { return title; }
}
