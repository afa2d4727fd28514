// Stand-in for QMUI's QMUIActivity (not served by any registry): only the members this app calls.
package com.qmuiteam.qmui.arch;

public abstract class QMUIActivity extends androidx.appcompat.app.AppCompatActivity {
}
