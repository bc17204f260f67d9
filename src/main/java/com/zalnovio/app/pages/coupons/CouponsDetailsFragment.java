/*
 * Builds the detail screen for the coupon that the controller's active feed marks as current.
 * onCreateView inflates a left-to-right or right-to-left layout, fills in the title, description,
 * image, price and discount blocks, validity, opening hours, deal details, terms, share and claim
 * views, and finally applies colors to the whole tree. All prices go through one shared
 * DecimalFormat, and mCurrencySymbol is read from the item early in onCreateView because the
 * currency helpers read it later. Claim state is kept in preferences under the coupon id:
 * confirming the redeem dialog writes it and switches the view through setClaimState, and the next
 * onCreateView reads it back.
 */
package com.zalnovio.app.pages.coupons;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.IMultiPaneSupport;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.LinkedText;
import com.zalnovio.app.pages.coupons.data.ICouponsPageData;
import com.zalnovio.app.pages.twitter.TwitterUtils;
import com.zalnovio.app.utils.DateTime.DateTimeFormatter;
import com.zalnovio.app.utils.ImageLoader.ImageLoader;
import com.zalnovio.app.views.CheckedLinearLayout;
import com.zalnovio.app.views.EllipsizingTextView;
import com.zalnovio.app.views.OnSizeChangedListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponsDetailsFragment extends ConduitFragment implements IMultiPaneSupport {

    /**
     * Line cap for the collapsed description; a laid-out text longer than this is clamped to it
     * and gets a read-more link.
     */
    public static final int MAX_LINE_NUMBER = 4;
    /**
     * Set from outside through setMultiPaneDisplay and passed on when the deal-details HTML is
     * loaded; it stays false until that call.
     */
    private boolean mIsLargeScreen = false;
    /**
     * Filled in onCreateView from the injected app data and read again by buildHoursItem to pick
     * the row layout, so buildHoursItem relies on onCreateView having run first.
     */
    boolean mIsRtl;
    /**
     * Source of the current feed item, the share action and both translation objects; given once
     * through the constructor.
     */
    private ICouponsController mController;
    /**
     * Pattern ##.### prints at most three fraction digits, drops trailing zeros and uses no
     * grouping: 20.0 prints as 20, 12.5 as 12.5 and 1.23456 as 1.235; with no required integer
     * digit, 0.5 prints as .5.
     */
    private NumberFormat formatter;
    /**
     * Copied from the current item near the start of onCreateView; showCurrencySymbol and
     * setDiscountLayout read this field, so they depend on that assignment having run.
     */
    private String mCurrencySymbol;

    /**
     * The formatter is created with the default locale, so its decimal separator follows the
     * device settings.
     */
    public CouponsDetailsFragment(final ICouponsController controller) {
        this.mController = controller;
        formatter = new DecimalFormat("##.###");
    }

    /**
     * Builds the whole view from the current feed item in one pass; the listeners created below
     * keep that same item object, except CouponsLinkedText, which asks the controller again at
     * click time.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        int mainLayout = R.layout.coupons_page_details_view_ltr;
        // The direction comes from the injected app data, not from the view system, and is kept
        // for buildHoursItem.
        mIsRtl = Injector.getInstance().inject(IAppData.class).isRtl();
        if (mIsRtl) {
            mainLayout = R.layout.coupons_page_details_view_rtl;
        }

        // Inflated with attachToRoot false so the host attaches the returned view; it is the root
        // that every lookup below and setClaimState search.
        final View parentFrame = inflater.inflate(mainLayout, container, false);

        // There is no null check, so the controller must already have an active feed with a
        // current item when this view is built.
        final ICouponsPageData.ICouponsFeedItemData couponFeedItemData = mController.getActiveFeed().getCurrentFeedItem();

        // Assigned before any price block is built, because showCurrencySymbol and
        // setDiscountLayout read this field.
        mCurrencySymbol = couponFeedItemData.getCurrencySymbol();

        // A blank title leaves the header at whatever visibility the layout gives it.
        if (!Utils.Strings.isBlankString(couponFeedItemData.getTitle())) {
            final TextView header = (TextView) parentFrame.findViewById(R.id.title);
            header.setText(couponFeedItemData.getTitle());
            header.setVisibility(View.VISIBLE);
        }

        final String itemDescription = couponFeedItemData.getCouponDescription();
        final TextView showMore = (TextView) parentFrame.findViewById(R.id.show_more);
        final EllipsizingTextView description = (EllipsizingTextView) parentFrame.findViewById(R.id.description);
        // The text is set even when blank, while visibility, links and the size check only follow
        // for non-blank text.
        description.setText(itemDescription);

        if (!Utils.Strings.isBlankString(itemDescription)) {
            description.setVisibility(View.VISIBLE);
            // Link spans use CouponsLinkedText, so a tap on a link opens it in the internal
            // browser.
            TwitterUtils.setTextLinks(description, itemDescription, new CouponsLinkedText(), container);
            // The line count is only known after layout, so the check waits for a size change
            // instead of running now.
            description.setOnSizeChangedListener(new OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int w, int h) {
                    // With no layout yet, the listener stays attached and tries again on the next
                    // size change.
                    if(description.getLayout() != null){
                        // Example: seven laid-out lines exceed the cap of four, so the view is
                        // clamped to four lines and the read-more link appears; four lines or
                        // fewer leave the text whole and the link hidden.
                        if(description.getLayout().getLineCount() > MAX_LINE_NUMBER){
                            description.setMaxLines(MAX_LINE_NUMBER);
                            // The read-more caption is translated with the active feed's override
                            // JSON.
                            showMore.setText(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$HtmlTextAboutUsReadMore}", getOverrideTranslation(), null));
                            showMore.setVisibility(View.VISIBLE);
                            showMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Expanding is one-way: the link hides itself and the limit
                                    // goes to Integer.MAX_VALUE, and nothing sets it back to four
                                    // lines.
                                    showMore.setVisibility(View.GONE);
                                    description.setMaxLines(Integer.MAX_VALUE);
                                }
                            });
                        }
                        // The listener is removed after the first measured layout, so later size
                        // changes, including the one caused by clamping or expanding, do not run
                        // the check again.
                        description.setOnSizeChangedListener(null);
                    }
                }
            });
        }

        final ILocalization localization = Injector.getInstance().inject(ILocalization.class);

        // image
        {
            final ImageView imageView = (ImageView) parentFrame.findViewById(R.id.image);
            // Loaded through the shared image loader, with the standard photo placeholder id.
            ImageLoader.getInstance().loadImage(imageView, couponFeedItemData.getCouponImage(), Utils.UI.PHOTO_PLACEHOLDER_ICON_ID);
        }

        final TextView currencySymbolTextView = (TextView) parentFrame.findViewById(R.id.currency_symbol);
        final TextView priceTextView = (TextView) parentFrame.findViewById(R.id.discount_percent);
        final TextView percentSymbolTextView = (TextView) parentFrame.findViewById(R.id.percent_symbol);

        // True only when both discount and price are positive; every division by the price below
        // sits inside this check, so none of them divides by zero.
        final boolean isDiscountActive = shouldShowDiscountLayout(couponFeedItemData);
        // The item type picks the top block: 1 builds price and discount figures from the discount
        // offer type and discount type, 3 shows the offer title in the price field, 2 shows the
        // special-offer badge, and any other value adds nothing here.
        switch (couponFeedItemData.getType()) {
            case 1: {
                // we have a top discount related - to main or corners
                if (isDiscountActive) {
                    // The three-column block is made visible only here; setDiscountLayout fills
                    // its texts but never changes its visibility.
                    parentFrame.findViewById(R.id.discount_layout).setVisibility(View.VISIBLE);
                }

                // top
                switch (couponFeedItemData.getDiscountOfferType()) {
                    // Offer type 1 shows the discount itself as the big figure, with discount type
                    // 1 treated as an amount and 0 as a percent.
                    case 1: {
                        // Stays empty for a discount type other than 0 or 1, so the price field is
                        // then shown with no text.
                        String amountOffText = "";
                        // we have an amount related
                        if (couponFeedItemData.getDiscountType() == 1) {
                            // currency
                            showCurrencySymbol(currencySymbolTextView);
                            // The currency symbol is shown, but the figure is the discount and not
                            // a price: a discount of 25 prints as 25.
                            amountOffText = String.valueOf(formatter.format(couponFeedItemData.getDiscount()));
                        } else if (couponFeedItemData.getDiscountType() == 0) {
                            // percent
                            percentSymbolTextView.setVisibility(View.VISIBLE);
                            amountOffText = String.valueOf(formatter.format(couponFeedItemData.getDiscount()));
                        }
                        priceTextView.setText(amountOffText);
                        priceTextView.setVisibility(View.VISIBLE);

                        final TextView title = (TextView) parentFrame.findViewById(R.id.discount_sub_title);
                        // The same price-off subtitle is used in the amount case and the percent
                        // case.
                        title.setText(localization.getTranslatedString("{$HtmlTextCouponsPriceOff}", getOverrideTranslation(), null));
                        parentFrame.findViewById(R.id.discount_sub_title).setVisibility(View.VISIBLE);

                        if (isDiscountActive) {
                            if (couponFeedItemData.getDiscountType() == 1) {
                                // Example with price 80 and discount 25: left shows 80, center
                                // shows the new price 55, and right shows (int)(25 / 80 * 100) =
                                // 31 with a percent sign, because the cast drops the .25.
                                double newPrice = couponFeedItemData.getPrice() - couponFeedItemData.getDiscount();
                                setDiscountLayout(parentFrame,
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice())),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                        String.valueOf(formatter.format(newPrice)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                        String.valueOf((int) (couponFeedItemData.getDiscount() / couponFeedItemData.getPrice() * 100)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null),
                                        false,
                                        true);
                            } else if (couponFeedItemData.getDiscountType() == 0) {
                                // Percent case with price 80 and discount 25: the new price is
                                // (100 - 25) * 80 / 100 = 60, and the right column shows the
                                // saving 80 - 60 = 20 with the currency symbol, since both flags
                                // are false.
                                double newPrice = (100 - couponFeedItemData.getDiscount()) * couponFeedItemData.getPrice() / 100;
                                setDiscountLayout(parentFrame,
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice())),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                        String.valueOf(formatter.format(newPrice)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice() - newPrice)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null),
                                        false,
                                        false);
                            }
                        }
                    }
                    break;
                    // Offer type 2 shows the reduced price as the big figure and moves the
                    // discount into the center column.
                    case 2: {
                        // Stays 0.0 for a discount type other than 0 or 1, so the field then reads
                        // 0 next to the currency symbol.
                        double price = 0.0d;
                        // we have a price drop, creating new price
                        if (couponFeedItemData.getDiscountType() == 1) {
                            // Amount case: price 80 and discount 25 give a big figure of 55.
                            price = couponFeedItemData.getPrice() - couponFeedItemData.getDiscount();
                            if (isDiscountActive) {
                                double newPrice = couponFeedItemData.getPrice() - couponFeedItemData.getDiscount();
                                // Center shows the amount 25 with the currency symbol; right gives
                                // (int)((1 - 55 / 80) * 100) = 31 percent, the same whole-number
                                // share as in the offer type 1 amount case.
                                setDiscountLayout(parentFrame,
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice())),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                        formatter.format(couponFeedItemData.getDiscount()),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleDiscount}", getOverrideTranslation(), null),
                                        String.valueOf((int) ((1 - newPrice / couponFeedItemData.getPrice()) * 100)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null),
                                        false,
                                        true);
                            }
                        } else if (couponFeedItemData.getDiscountType() == 0) {
                            // Price 80 with discount 25 gives a percentage of 0.75 and a price of
                            // 60; cents stay, so 9.99 at 10 percent gives 8.991, as in the list.
                            double percentage = 1 - couponFeedItemData.getDiscount() / 100;
                            price = couponFeedItemData.getPrice() * percentage;
                            if (isDiscountActive) {
                                // Center shows the raw discount with a percent sign (isCPercents
                                // true), and right shows the saved amount in currency, 80 - 60 =
                                // 20.
                                setDiscountLayout(parentFrame,
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice())),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                        formatter.format(couponFeedItemData.getDiscount()),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleDiscount}", getOverrideTranslation(), null),
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice() - price)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null),
                                        true,
                                        false);
                            }
                        }
                        // Runs for any discount type and whether or not the discount block is
                        // active, so offer type 2 always shows the currency symbol and the
                        // computed price.
                        showCurrencySymbol(currencySymbolTextView);
                        priceTextView.setText(String.valueOf(formatter.format(price)));
                        priceTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                    // Offer type 4 shows the special-offer image and text instead of a big figure,
                    // and leaves the price field unset.
                    case 4: {
                        parentFrame.findViewById(R.id.specialOfferImageView).setVisibility(View.VISIBLE);
                        TextView offerTextView = (TextView) parentFrame.findViewById(R.id.offer_text);
                        offerTextView.setText(localization.getTranslatedString("{$HtmlTextCouponsTitleOffer}", getOverrideTranslation(), null));
                        parentFrame.findViewById(R.id.offer_text).setVisibility(View.VISIBLE);

                        // special offer, showing the original and the new price
                        if (couponFeedItemData.getDiscountType() == 1) {
                            if (isDiscountActive) {
                                // Same figures as the offer type 1 amount case: price 80 with
                                // discount 25 gives 80, 55 and 31 percent.
                                double newPrice = couponFeedItemData.getPrice() - couponFeedItemData.getDiscount();
                                setDiscountLayout(parentFrame,
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice())),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                        String.valueOf(formatter.format(newPrice)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                        String.valueOf((int) (couponFeedItemData.getDiscount() / couponFeedItemData.getPrice() * 100)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null),
                                        false,
                                        true);
                            }
                        } else if (couponFeedItemData.getDiscountType() == 0) {
                            // Holds the reduced price, not a ratio: price 80 at 25 gives 60, and
                            // the saving shown is 80 - 60 = 20.
                            double percentage = (100 - couponFeedItemData.getDiscount()) * couponFeedItemData.getPrice() / 100;
                            if (isDiscountActive) {
                                setDiscountLayout(parentFrame,
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice())),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleOriginalPrice}", getOverrideTranslation(), null),
                                        String.valueOf(formatter.format(percentage)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleNewPrice}", getOverrideTranslation(), null),
                                        String.valueOf(formatter.format(couponFeedItemData.getPrice() - percentage)),
                                        localization.getTranslatedString("{$HtmlTextCouponsTitleSaving}", getOverrideTranslation(), null),
                                        false,
                                        false);
                            }
                        }
                    }
                    break;

                }
            }
            break;
            case 3: {
                // Type 3 reuses the big price field for the offer title and shows no symbol and no
                // discount block.
                priceTextView.setText(couponFeedItemData.getOfferTitle());
                priceTextView.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                // Type 2 shows only the special-offer image and the translated offer text, with no
                // price figures.
                parentFrame.findViewById(R.id.specialOfferImageView).setVisibility(View.VISIBLE);
                TextView offerTextView = (TextView) parentFrame.findViewById(R.id.offer_text);
                offerTextView.setText(localization.getTranslatedString("{$HtmlTextCouponsTitleOffer}", getOverrideTranslation(), null));
                parentFrame.findViewById(R.id.offer_text).setVisibility(View.VISIBLE);
            }
            break;
        }

        // disclaimer
        if (!Utils.Strings.isBlankString(couponFeedItemData.getCouponDisclaimer())) {
            // Shown only for a non-blank disclaimer; the enclosing layout is what becomes visible.
            final TextView disclaimer = (TextView) parentFrame.findViewById(R.id.disclaimer);
            disclaimer.setText(couponFeedItemData.getCouponDisclaimer());
            parentFrame.findViewById(R.id.disclaimer_layout).setVisibility(View.VISIBLE);
        }


        // validity
        if (couponFeedItemData.getValidFrom() > 0 || couponFeedItemData.getValidUntil() > 0) {
            // Either bound on its own is enough to show the block; a value of zero or below counts
            // as absent.
            parentFrame.findViewById(R.id.validity_layout).setVisibility(View.VISIBLE);
            String validityText = "";
            boolean validFrom = false;
            boolean validUntil = false;
            if (couponFeedItemData.getValidFrom() > 0) {
                // The stored values are seconds and are scaled to milliseconds; the long literal
                // makes the product a long, so large second counts do not overflow int arithmetic.
                validityText = DateTimeFormatter.formatDate(couponFeedItemData.getValidFrom() * 1000L);
                validFrom = true;
            }
            if (couponFeedItemData.getValidUntil() > 0) {
                // The separator is added only when a start date was written, so a lone end date
                // prints with no leading dash.
                validityText += ((validFrom) ? " - " : "") + DateTimeFormatter.formatDate(couponFeedItemData.getValidUntil() * 1000L);
                validUntil = true;
            }

            if (!Utils.Strings.isBlankString(validityText)) {
                ((TextView) parentFrame.findViewById(R.id.validityDateTextView)).setText(validityText);
            }

            // The label follows which bounds exist: both use the general valid caption, and a
            // single bound uses its from or until caption.
            if (validFrom || validUntil) {
                if (validFrom && validUntil) {
                    ((TextView) parentFrame.findViewById(R.id.validityTextView)).setText(localization.getTranslatedString("{$CouponsTitleValid}", getOverrideTranslation(), null));
                } else if (validFrom) {
                    ((TextView) parentFrame.findViewById(R.id.validityTextView)).setText(localization.getTranslatedString("{$ValidFrom}", getOverrideTranslation(), null));
                } else if (validUntil) {
                    ((TextView) parentFrame.findViewById(R.id.validityTextView)).setText(localization.getTranslatedString("{$ValidUntil}", getOverrideTranslation(), null));
                }
            }
        }
        // hours

        final ICouponsPageData.ICouponsOpeningDates openingDates = couponFeedItemData.getOpeningDates();
        // Missing opening data or an empty hours list leaves the hours section hidden.
        if (openingDates != null) {
            final List<ICouponsPageData.ICouponsOpeningHours> hours = openingDates.getOpeningHours();

            final CheckedLinearLayout hoursLL = (CheckedLinearLayout) parentFrame.findViewById(R.id.hours_layout);
            // Day names come from the active feed's custom translation JSON.
            JSONObject customTranslation = mController.getActiveFeed().getCustomTranslation();
            if (hours != null && hours.size() > 0) {
                parentFrame.findViewById(R.id.main_hours_layout).setVisibility(View.VISIBLE);
                buildHoursItem(inflater, hoursLL, Utils.DateTime.getDaysNames(customTranslation), hours);
            }
        }

        // deal details
        if (!Utils.Strings.isBlankString(couponFeedItemData.getDealDetails())) {
            parentFrame.findViewById(R.id.deal_details_layout).setVisibility(View.VISIBLE);
            // The WebView gets the deal-details HTML with zero margin and padding, together with
            // the multi-pane flag and the coupon id.
            WebView dealDetailsWV = (WebView) parentFrame.findViewById(R.id.deal_details);
            dealDetailsWV.setVisibility(View.VISIBLE);
            Utils.UI.loadHtmlInWebView(getActivity(), dealDetailsWV, couponFeedItemData.getDealDetails(), isMultiPaneDisplay(), null, null, null, "margin:0;padding:0;", null, couponFeedItemData.getId());
        }

        final TextView termsTV = (TextView) parentFrame.findViewById(R.id.coupon_detail_page_terms_link);
        // validateUrl returns null only for null or empty input; the blank check on the raw URL
        // also keeps whitespace-only URLs out.
        final String termsAndConditionsUrl = validateUrl(couponFeedItemData.getUrl());
        if (!Utils.Strings.isBlankString(couponFeedItemData.getUrl()) && termsAndConditionsUrl != null) {
            parentFrame.findViewById(R.id.terms_layout).setVisibility(View.VISIBLE);
            termsTV.setText(localization.getTranslatedString("{$HtmlTextCouponsTermsTitle}", getOverrideTranslation(), null));

            // The listener keeps the prefixed URL built above, so the browser always receives a
            // URL with a scheme.
            termsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.Navigation.openInternalBrowser(getActivity(), termsAndConditionsUrl, true, null, couponFeedItemData.getId());
                }
            });
        }


        // share
        // claim

        boolean redeemed = PreferencesWrapper.getBooleanValue(couponFeedItemData.getId());
        // The redeemed flag above is read from preferences under the coupon id, the same key the
        // redeem button writes, so the redeemed look survives rebuilding this view.
        final View claimLayout = parentFrame.findViewById(R.id.coupon_claim_layout);
        // Coming-soon items get the coming-soon badge and the share button but no claim button,
        // whatever their claim flag is.
        if (couponFeedItemData.getIsComingSoon()) {
            parentFrame.findViewById(R.id.badgeLinearLayout).setVisibility(View.VISIBLE);
            ((TextView) parentFrame.findViewById(R.id.badgeTextView)).setText(localization.getTranslatedString("{$HtmlTextCouponsComingSoon}", getOverrideTranslation(), null));

            parentFrame.findViewById(R.id.veeImageView).setVisibility(View.GONE);
            claimLayout.setVisibility(View.GONE);
            addShareButton(parentFrame, localization, couponFeedItemData);
        }
        // Runs after the coming-soon block, so a redeemed, claimable item shows the redeemed badge
        // text even when it is also coming soon.
        if (redeemed && couponFeedItemData.getClaim()) {
            setClaimState(parentFrame, localization, couponFeedItemData);
        } else if (!redeemed && couponFeedItemData.getClaim() && !couponFeedItemData.getIsComingSoon()) {
            // This branch needs all three conditions: not redeemed, claimable and not coming soon;
            // an item that is neither claimable nor coming soon gets no share or claim controls.
            final View shareTop = parentFrame.findViewById(R.id.shareTopImageView);
            shareTop.setVisibility(View.VISIBLE);
            shareTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mController.shareAction(couponFeedItemData, getActivity());
                }
            });
            claimLayout.setVisibility(View.VISIBLE);
            final TextView claimTB = ((TextView) parentFrame.findViewById(R.id.coupon_claim_text_button));
            claimTB.setVisibility(View.VISIBLE);
            claimTB.setText(localization.getTranslatedString("{$CouponsRedeemDialogCaption}", getOverrideTranslation(), null));

            // The first record, with status 0, marks the tap that opens the dialog; confirming
            // later sends a second record with status 1.
            claimTB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // redeem pressed
                    Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder()
                            .category(0)
                            .action(10)
                            .couponId(couponFeedItemData.getId())
                            .status(0)
                            .shouldDispatchImmediate(true)
                            .itemId(couponFeedItemData.getId())
                            .build());
                    // A new dialog is built on each tap; it is not part of parentFrame, so it
                    // needs its own applyColors call below.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.coupons_redeem_dialog, null));
                    dialog.setCanceledOnTouchOutside(true);

                    View mainLayout = dialog.findViewById(R.id.main_layout);
                    LayoutApplier.getInstance().applyColors(mainLayout);

                    ((TextView) dialog.findViewById(R.id.dialogTextView)).setText(localization.getTranslatedString("{$CouponsRedeemDialogText}", mController.getIPageData().getCustomTranslation(), null));

                    // Dialog strings use the controller's page-data translation, while the rest of
                    // the screen uses the active feed's override.
                    TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTextView);
                    cancelTV.setText(localization.getTranslatedString("{$HtmlTextLoyaltyCardsDialogButtonCancel}", mController.getIPageData().getCustomTranslation(), null));
                    cancelTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    TextView redeemTV = (TextView) dialog.findViewById(R.id.redeemTextView);
                    redeemTV.setText(localization.getTranslatedString("{$CouponsRedeemOkButton}", mController.getIPageData().getCustomTranslation(), null));
                    redeemTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saved before the view changes, so a later onCreateView for this
                            // coupon reads redeemed as true and goes straight to setClaimState.
                            PreferencesWrapper.saveBoolean(couponFeedItemData.getId(), true, true);
                            // Switches this same view to the redeemed look without rebuilding it.
                            setClaimState(parentFrame, localization, couponFeedItemData);
                            // record analytics
                            Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(new AnalyticsBuilderObject.Builder()
                                    .category(0)
                                    .action(10)
                                    .couponId(couponFeedItemData.getId())
                                    .status(1)
                                    .shouldDispatchImmediate(true)
                                    .itemId(couponFeedItemData.getId())
                                    .build());
                            Utils.Usages.sendAnalytics("coupons.coupon.redeem_click", "coupons.coupon", null, false);
                            dialog.dismiss();
                            showToast(localization.getTranslatedString("{$CouponsToastMessageRedeemSuccess}", mController.getIPageData().getCustomTranslation(), null));
                        }
                    });

                    dialog.show();
                }
            });
        }
        // Colors are applied to the whole inflated tree once all the visibility and text changes
        // above are in place.
        LayoutApplier.getInstance().applyColors(parentFrame);
        return parentFrame;
    }

    /**
     * Puts the screen into its redeemed look: the redeemed badge with the check image, the share
     * button, the overlay shown, and the claim button, discount block and top share icon hidden.
     * Called from onCreateView for an already redeemed coupon and from the dialog's redeem button.
     */
    private void setClaimState(final View parentFrame, ILocalization localization, ICouponsPageData.ICouponsFeedItemData couponFeedItemData) {
        final View claimLayout = parentFrame.findViewById(R.id.coupon_claim_layout);
        parentFrame.findViewById(R.id.badgeLinearLayout).setVisibility(View.VISIBLE);
        ((TextView) parentFrame.findViewById(R.id.badgeTextView)).setText(localization.getTranslatedString("{$CouponsRedeemedText}", getOverrideTranslation(), null));
        parentFrame.findViewById(R.id.veeImageView).setVisibility(View.VISIBLE);
        addShareButton(parentFrame, localization, couponFeedItemData);
        claimLayout.setVisibility(View.GONE);
        parentFrame.findViewById(R.id.discount_layout).setVisibility(View.GONE);
        parentFrame.findViewById(R.id.redeemOverlayView).setVisibility(View.VISIBLE);
        parentFrame.findViewById(R.id.shareTopImageView).setVisibility(View.GONE);
    }

    /**
     * Wires the share container to the controller's share action plus a usage event, sets its
     * caption and shows it; a second call on the same view replaces the click listener instead of
     * adding another one.
     */
    private void addShareButton(final View mainView, ILocalization localization, final ICouponsPageData.ICouponsFeedItemData couponFeedItemData) {
        RelativeLayout shareContainer = (RelativeLayout) mainView.findViewById(R.id.shareContainerRelativeLayout);
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.shareAction(couponFeedItemData, getActivity());
                Utils.Usages.sendAnalytics("coupons.coupon.share_click", "coupons.coupon", null, false);
            }
        });
        ((TextView) mainView.findViewById(R.id.share_button_text)).setText(localization.getTranslatedString("{$CouponsShareButtonCaption}", mController.getIPageData().getCustomTranslation(), null));
        shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads mCurrencySymbol, so it only has a value after onCreateView has copied it from the
     * item.
     */
    private void showCurrencySymbol(final TextView currencySymbolTextView) {
        currencySymbolTextView.setText(mCurrencySymbol);
        currencySymbolTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Example: price 80 with discount 0 gives false, so there is no column block and no division
     * by the price.
     */
    private boolean shouldShowDiscountLayout(final ICouponsPageData.ICouponsFeedItemData couponData) {
        return couponData.getDiscount() > 0 && couponData.getPrice() > 0;
    }

    /**
     * Fills the three-column block. The left top is always a currency amount, and the two flags
     * choose a percent sign or the currency symbol for the center and right tops; each bottom text
     * is a label. It only turns on the chosen symbol view, never hides the other one, and leaves
     * the block's own visibility to the caller.
     */
    private void setDiscountLayout(final View parentFrame,
                                   final String lTopText,
                                   final String lBottomText,
                                   final String cTopText,
                                   final String cBottomText,
                                   final String rTopText,
                                   final String rBottomText,
                                   final boolean isCPercents,
                                   final boolean isRPercents) {
        // set the texts and adjust visibilities
        // left
        ((TextView) parentFrame.findViewById(R.id.left_top_currency_symbol)).setText(mCurrencySymbol);
        ((TextView) parentFrame.findViewById(R.id.left_top)).setText(lTopText);
        ((TextView) parentFrame.findViewById(R.id.left_bottom)).setText(lBottomText);

        TextView cTopPer = ((TextView) parentFrame.findViewById(R.id.center_top_percent_symbol));
        TextView cTopPrice = ((TextView) parentFrame.findViewById(R.id.center_top_currency_symbol));

        if (isCPercents) {
            cTopPer.setVisibility(View.VISIBLE);
        } else {
            cTopPrice.setText(mCurrencySymbol);
            cTopPrice.setVisibility(View.VISIBLE);
        }
        ((TextView) parentFrame.findViewById(R.id.center_top)).setText(cTopText);

        ((TextView) parentFrame.findViewById(R.id.center_bottom)).setText(cBottomText);
        // right

        TextView rTopPer = ((TextView) parentFrame.findViewById(R.id.right_top_percent_symbol));
        TextView rTopPrice = ((TextView) parentFrame.findViewById(R.id.right_top_currency_symbol));

        if (isRPercents) {
            rTopPer.setVisibility(View.VISIBLE);
        } else {
            rTopPrice.setText(mCurrencySymbol);
            rTopPrice.setVisibility(View.VISIBLE);
        }

        ((TextView) parentFrame.findViewById(R.id.right_top)).setText(rTopText);
        ((TextView) parentFrame.findViewById(R.id.right_bottom)).setText(rBottomText);
    }

    /**
     * Returns the active feed's custom translation, or null when there is no controller or no
     * active feed; that null is passed on to getTranslatedString as is.
     */
    protected JSONObject getOverrideTranslation() {
        return mController != null && mController.getActiveFeed() != null ? mController.getActiveFeed().getCustomTranslation() : null;
    }

    /**
     * Adds one row for each weekday that has hours, going once round the week from the first day
     * given by DateTimeFormatter. Each row joins all entries for its day, one start - end pair per
     * line, in input order.
     */
    private void buildHoursItem(final LayoutInflater inflater, final LinearLayout parent, final String[] days, final List<ICouponsPageData.ICouponsOpeningHours> hours) {
        int firstDay = DateTimeFormatter.getFirstDayOfWeek();
        // order hours

        Map<Integer, List<ICouponsPageData.ICouponsOpeningHours>> orderedHours = new HashMap<Integer, List<ICouponsPageData.ICouponsOpeningHours>>(7);
        // Groups entries by day number; an entry that lists several days is added to each of their
        // lists, and one that lists the same day twice is added twice.
        for (ICouponsPageData.ICouponsOpeningHours opHour : hours) {
            for (int day : opHour.getDays()) {
                List<ICouponsPageData.ICouponsOpeningHours> listOfHours = orderedHours.get(day);

                if (listOfHours == null) {
                    listOfHours = new ArrayList<ICouponsPageData.ICouponsOpeningHours>();
                    orderedHours.put(day, listOfHours);
                }

                listOfHours.add(opHour);
            }
        }

        // Seven steps from the first day. With firstDay 1 the keys read are 1 to 6 and then 0 + 7
        // = 7; with firstDay 0 they are 0 to 6 and key 7 is never read; with firstDay 2 they are 2
        // to 6, then 7 and 8.
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (firstDay + i) % 7; // get the correct array value
            int indexOfDay = dayOfWeek < firstDay ? dayOfWeek + 7 : dayOfWeek;

            List<ICouponsPageData.ICouponsOpeningHours> operatingHoursForThisDay = orderedHours.get(indexOfDay);

            // Days with no entries are skipped, so the list can have fewer than seven rows.
            if (operatingHoursForThisDay != null && operatingHoursForThisDay.size() > 0) {
                int layout = mIsRtl ? R.layout.coupons_item_hours_rtl : R.layout.coupons_item_hours_ltr;
                final View operatingDayView = inflater.inflate(layout, parent, false);

                // hours and day
                TextView hoursTV = (TextView) operatingDayView.findViewById(R.id.hours_text);
                TextView daysTV = (TextView) operatingDayView.findViewById(R.id.days_text);

                StringBuilder hoursBuilder = new StringBuilder();
                for (ICouponsPageData.ICouponsOpeningHours currentOHour : operatingHoursForThisDay) {
                    // A newline goes between entries and never before the first, so two entries
                    // print as the first start - end on one line and the second on the next.
                    if (hoursBuilder.length() != 0) {
                        hoursBuilder.append("\n");
                    }
                    hoursBuilder.append(currentOHour.getStartHour());
                    hoursBuilder.append(" - ").append(currentOHour.getEndHour());
                }

                hoursTV.setText(hoursBuilder);
                // Key 7 maps back to days[0].
                daysTV.setText(days[indexOfDay % 7]);

                // Rows are appended in the visiting order, so they follow the week from the first
                // day.
                parent.addView(operatingDayView);
            }
        }
    }

    /**
     * Stored only; it takes effect when onCreateView passes it on while loading the deal details.
     */
    @Override
    public void setMultiPaneDisplay(final boolean inLargeScreen) {
        mIsLargeScreen = inLargeScreen;
    }

    @Override
    public boolean isMultiPaneDisplay() {
        return mIsLargeScreen;
    }

    /**
     * Link span that opens its link in the internal browser, tagged with the id of the item that
     * is current at the moment of the tap.
     */
    private class CouponsLinkedText extends LinkedText {

        @Override
        public void onClick(View widget) {
            Utils.Navigation.openInternalBrowser(getActivity(), mLink, true, null, mController.getActiveFeed().getCurrentFeedItem().getId());
        }

        /**
         * Returns a fresh CouponsLinkedText, so copies made through newInstance keep this click
         * handling.
         */
        @Override
        public LinkedText newInstance() {
            return new CouponsLinkedText();
        }
    }

    private String validateUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }

        boolean startWithProtocol = false;

        startWithProtocol |= (url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://"));
        startWithProtocol |= (url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://"));

        if (startWithProtocol) {
            return url;
        }

        return "http://" + url;
    }

    /**
     * Shows a long toast, centered on screen, using the app's own toast layout instead of the
     * default one.
     */
    private void showToast(String msg) {
        // create a toast
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.toastTextView);
        text.setText(msg);

        Toast toast = new Toast(getActivity());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Sends the screen and view events on every resume, not only the first one, so returning to
     * this screen is counted again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils.Usages.sendScreenAnalytics("coupons.coupon_screen");
        Utils.Usages.sendAnalytics("coupons.coupon.view", "coupons.coupon", null, false);
    }

}
