/*
 * Coupon record made Parcelable so it can be passed between Android components. It also carries UI
 * state: the selected and expanded flags. From its fields it derives display values: a coupon type
 * label, a start-to-end date string, the amount for a given price, whether it may be combined, and
 * whether it is a gift coupon. getCouponType and getRate both treat template type 1 as a discount
 * coupon and every other value as a cash coupon. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, including the two date formatters.
 */
package com.mellevia.MelleViaApp.feture.coupon.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CouponOrderBean implements Parcelable {

    private String appDiscountCreateTime;
    private int appDiscountDelete;
    private String appDiscountDesc;
    private String appDiscountEndTime;
    private String appDiscountId;
    private String appDiscountOrderId;
    private String appDiscountOrderItemId;
    private String appDiscountStartTime;
    private int appDiscountStatus;
    private String appDiscountStudentId;
    private String appDiscountTemplateId;
    /**
     * Fixed amount that getRate returns for any coupon whose type is not 1.
     */
    private double appDiscountTemplateMoney;
    /**
     * canOverlay treats 0 as combinable; any other value, including 1, is not.
     */
    private int appDiscountTemplateOverlay;
    /**
     * Percentage used only for type 1; getRate computes rate / 100 × origin, so 85 becomes 0.85 of
     * the price.
     */
    private int appDiscountTemplateRate;
    /**
     * 1 selects the discount path in getCouponType and getRate; every other value, including the
     * default 0, selects the cash path.
     */
    private int appDiscountTemplateType;
    private String appDiscountUpdateTime;
    private String appDiscountUpdateUser;
    private String appDiscountUseTime;
    private String appDiscountTemplateActId;
    /**
     * isGiftCoupon compares this string to "4".
     */
    private String appDiscountTemplateChannel;
    /**
     * UI-only state, but it is still written to the parcel, so a selection survives being passed
     * to another component.
     */
    private boolean isSelect;
    private boolean isExpand;
    private String appDiscountTemplateDesc;
    private String appDiscountTemplateName;

    public String getAppDiscountTemplateDesc() {
        return appDiscountTemplateDesc;
    }

    public void setAppDiscountTemplateDesc(String appDiscountTemplateDesc) {
        this.appDiscountTemplateDesc = appDiscountTemplateDesc;
    }

    public String getAppDiscountTemplateActId() {
        return appDiscountTemplateActId;
    }

    public void setAppDiscountTemplateActId(String appDiscountTemplateActId) {
        this.appDiscountTemplateActId = appDiscountTemplateActId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getAppDiscountCreateTime() {
        return appDiscountCreateTime;
    }

    public void setAppDiscountCreateTime(String appDiscountCreateTime) {
        this.appDiscountCreateTime = appDiscountCreateTime;
    }

    public int getAppDiscountDelete() {
        return appDiscountDelete;
    }

    public void setAppDiscountDelete(int appDiscountDelete) {
        this.appDiscountDelete = appDiscountDelete;
    }

    public String getAppDiscountDesc() {
        return appDiscountDesc;
    }

    public void setAppDiscountDesc(String appDiscountDesc) {
        this.appDiscountDesc = appDiscountDesc;
    }
    public String getAppDiscountEndTime() {
        return appDiscountEndTime;
    }

    public void setAppDiscountEndTime(String appDiscountEndTime) {
        this.appDiscountEndTime = appDiscountEndTime;
    }

    public String getAppDiscountId() {
        return appDiscountId;
    }

    public void setAppDiscountId(String appDiscountId) {
        this.appDiscountId = appDiscountId;
    }

    public String getAppDiscountOrderId() {
        return appDiscountOrderId;
    }

    public void setAppDiscountOrderId(String appDiscountOrderId) {
        this.appDiscountOrderId = appDiscountOrderId;
    }

    public String getAppDiscountOrderItemId() {
        return appDiscountOrderItemId;
    }

    public void setAppDiscountOrderItemId(String appDiscountOrderItemId) {
        this.appDiscountOrderItemId = appDiscountOrderItemId;
    }

    public String getAppDiscountStartTime() {
        return appDiscountStartTime;
    }

    public void setAppDiscountStartTime(String appDiscountStartTime) {
        this.appDiscountStartTime = appDiscountStartTime;
    }

    public int getAppDiscountStatus() {
        return appDiscountStatus;
    }

    public void setAppDiscountStatus(int appDiscountStatus) {
        this.appDiscountStatus = appDiscountStatus;
    }

    public String getAppDiscountStudentId() {
        return appDiscountStudentId;
    }

    public void setAppDiscountStudentId(String appDiscountStudentId) {
        this.appDiscountStudentId = appDiscountStudentId;
    }

    public String getAppDiscountTemplateId() {
        return appDiscountTemplateId;
    }

    public void setAppDiscountTemplateId(String appDiscountTemplateId) {
        this.appDiscountTemplateId = appDiscountTemplateId;
    }

    public double getAppDiscountTemplateMoney() {
        return appDiscountTemplateMoney;
    }

    public void setAppDiscountTemplateMoney(double appDiscountTemplateMoney) {
        this.appDiscountTemplateMoney = appDiscountTemplateMoney;
    }

    public int getAppDiscountTemplateOverlay() {
        return appDiscountTemplateOverlay;
    }

    public void setAppDiscountTemplateOverlay(int appDiscountTemplateOverlay) {
        this.appDiscountTemplateOverlay = appDiscountTemplateOverlay;
    }

    public int getAppDiscountTemplateRate() {
        return appDiscountTemplateRate;
    }

    public void setAppDiscountTemplateRate(int appDiscountTemplateRate) {
        this.appDiscountTemplateRate = appDiscountTemplateRate;
    }

    public int getAppDiscountTemplateType() {
        return appDiscountTemplateType;
    }

    public void setAppDiscountTemplateType(int appDiscountTemplateType) {
        this.appDiscountTemplateType = appDiscountTemplateType;
    }

    public String getAppDiscountUpdateTime() {
        return appDiscountUpdateTime;
    }

    public void setAppDiscountUpdateTime(String appDiscountUpdateTime) {
        this.appDiscountUpdateTime = appDiscountUpdateTime;
    }

    public String getAppDiscountUpdateUser() {
        return appDiscountUpdateUser;
    }

    public void setAppDiscountUpdateUser(String appDiscountUpdateUser) {
        this.appDiscountUpdateUser = appDiscountUpdateUser;
    }

    public String getAppDiscountUseTime() {
        return appDiscountUseTime;
    }

    public void setAppDiscountUseTime(String appDiscountUseTime) {
        this.appDiscountUseTime = appDiscountUseTime;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getAppDiscountTemplateName() {
        return appDiscountTemplateName;
    }

    public void setAppDiscountTemplateName(String appDiscountTemplateName) {
        this.appDiscountTemplateName = appDiscountTemplateName;
    }

    public String getCouponType() {

        // Only the exact value 1 gives the discount label ("折扣券"); everything else, including an
        // unset 0, gives the cash label ("现金券").
        if (appDiscountTemplateType == 1) {
            return "折扣券";
        } else {
            return "现金券";
        }

    }

    /**
     * Empty constructor for building an instance through setters; the two date formatters come
     * from their field initializers.
     */
    public CouponOrderBean() {
    }

    class OverlayType {
        int CAN_OVER = 0;
        int CAN_NOT_OVER = 1;
    }

    /**
     * Parses the stored start and end times; the second formatter re-prints them as date only,
     * dropping the time part.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns "" when either time is null or empty, or when either fails to parse. Otherwise it
     * returns start and end dates joined by "至", each in yyyy-MM-dd form.
     */
    public String getStartAndEndTimeStr() {
        String temp = "";
        if (!TextUtils.isEmpty(appDiscountStartTime) && !TextUtils.isEmpty(appDiscountEndTime)) {
            try {
                // Both dates are built in one expression, so if the end time fails to parse after
                // a good start time, temp stays "" rather than holding half a range.
                temp =  format.format(simpleDateFormat.parse(appDiscountStartTime)) + "至" + format.format(simpleDateFormat.parse(appDiscountEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return temp;
    }

    /**
     * Type 1 returns rate% of origin; for example rate 85 and origin 200 give 0.85 × 200 = 170.0.
     * Other types ignore origin and return the fixed amount.
     */
    public double getRate(double origin) {
        // 折扣券按比例计算,现金券直接返回券面金额
        if (appDiscountTemplateType == 1) {

            // BigDecimal is built from decimal strings so 0.85 stays exact. Dividing by 100 always
            // terminates, so divide cannot throw, but a NaN or infinite origin makes the
            // BigDecimal constructor throw NumberFormatException.
            double res = new BigDecimal("" + appDiscountTemplateRate)
                    .divide(new BigDecimal("100.0")).multiply(new BigDecimal("" + origin)).doubleValue();

            return res;
        } else
            return appDiscountTemplateMoney;

    }

    public boolean canOverlay() {

        // Only OverlayType.CAN_OVER (0) allows overlay; 1 is CAN_NOT_OVER.
        return appDiscountTemplateOverlay == 0;

    }

    public String getAppDiscountTemplateChannel() {
        return appDiscountTemplateChannel;
    }

    public void setAppDiscountTemplateChannel(String appDiscountTemplateChannel) {
        this.appDiscountTemplateChannel = appDiscountTemplateChannel;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format; the Parcel constructor must read the same types
        // in the same sequence, or every later field shifts.
        dest.writeString(this.appDiscountCreateTime);
        dest.writeInt(this.appDiscountDelete);
        dest.writeString(this.appDiscountDesc);
        dest.writeString(this.appDiscountEndTime);
        dest.writeString(this.appDiscountId);
        dest.writeString(this.appDiscountOrderId);
        dest.writeString(this.appDiscountOrderItemId);
        dest.writeString(this.appDiscountStartTime);
        dest.writeInt(this.appDiscountStatus);
        dest.writeString(this.appDiscountStudentId);
        dest.writeString(this.appDiscountTemplateId);
        dest.writeDouble(this.appDiscountTemplateMoney);
        dest.writeInt(this.appDiscountTemplateOverlay);
        dest.writeInt(this.appDiscountTemplateRate);
        dest.writeInt(this.appDiscountTemplateType);
        dest.writeString(this.appDiscountUpdateTime);
        dest.writeString(this.appDiscountUpdateUser);
        dest.writeString(this.appDiscountUseTime);
        dest.writeString(this.appDiscountTemplateActId);
        dest.writeString(this.appDiscountTemplateChannel);
        // Booleans are written as one byte, 1 or 0, and read back as "not equal to 0".
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
        dest.writeString(this.appDiscountTemplateName);
        dest.writeString(this.appDiscountTemplateDesc);
        // The formatters travel as Serializable objects, so they are written after all data fields
        // and must be read back last, in the same order.
        dest.writeSerializable(this.simpleDateFormat);
        dest.writeSerializable(this.format);
    }

    /**
     * Field initializers run first and create fresh formatters, which the last two reads then
     * replace with the deserialized ones.
     */
    protected CouponOrderBean(Parcel in) {
        this.appDiscountCreateTime = in.readString();
        this.appDiscountDelete = in.readInt();
        this.appDiscountDesc = in.readString();
        this.appDiscountEndTime = in.readString();
        this.appDiscountId = in.readString();
        this.appDiscountOrderId = in.readString();
        this.appDiscountOrderItemId = in.readString();
        this.appDiscountStartTime = in.readString();
        this.appDiscountStatus = in.readInt();
        this.appDiscountStudentId = in.readString();
        this.appDiscountTemplateId = in.readString();
        this.appDiscountTemplateMoney = in.readDouble();
        this.appDiscountTemplateOverlay = in.readInt();
        this.appDiscountTemplateRate = in.readInt();
        this.appDiscountTemplateType = in.readInt();
        this.appDiscountUpdateTime = in.readString();
        this.appDiscountUpdateUser = in.readString();
        this.appDiscountUseTime = in.readString();
        this.appDiscountTemplateActId = in.readString();
        this.appDiscountTemplateChannel = in.readString();
        this.isSelect = in.readByte() != 0;
        this.isExpand = in.readByte() != 0;
        this.appDiscountTemplateName = in.readString();
        this.appDiscountTemplateDesc = in.readString();
        this.simpleDateFormat = (SimpleDateFormat) in.readSerializable();
        this.format = (SimpleDateFormat) in.readSerializable();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CouponOrderBean> CREATOR = new Parcelable.Creator<CouponOrderBean>() {
        @Override
        public CouponOrderBean createFromParcel(Parcel source) {
            return new CouponOrderBean(source);
        }

        @Override
        public CouponOrderBean[] newArray(int size) {
            return new CouponOrderBean[size];
        }
    };

    /**
     * A null channel gives false; only the exact string "4" counts as a gift coupon.
     */
    public boolean isGiftCoupon() {
        return appDiscountTemplateChannel !=null && appDiscountTemplateChannel.equals("4");
    }
}
