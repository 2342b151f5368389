// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.zxing.ZXingView): the ZXing flavour of the
// scanner view; see core.QRCodeView for what the stand-in does without a camera.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context) {
        super(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
