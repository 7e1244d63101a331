// Stands for the output of the retired Kotlin Android Extensions plugin: the views of
// layout/layout_agree.xml that AgreementActivity reads, found in the activity.
package kotlinx.android.synthetic.main.layout_agree

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import com.zaldenia.sdk.R

val Activity.fl_back: ImageView get() = findViewById<ImageView>(R.id.fl_back)!!
val Activity.tv_content: WebView get() = findViewById<WebView>(R.id.tv_content)!!
