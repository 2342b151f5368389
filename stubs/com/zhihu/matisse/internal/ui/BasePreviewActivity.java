// Stand-in for Matisse (com.zhihu.matisse.internal.ui.BasePreviewActivity): the picker's preview
// screen. The app only tests a Context against this type; with the system picker it is never shown.
package com.zhihu.matisse.internal.ui;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BasePreviewActivity extends AppCompatActivity {
}
