// Stands for the output of the retired Kotlin Android Extensions plugin: the views of
// layout/activity_bind_email.xml that BindEmailActivity reads, found in the activity.
package kotlinx.android.synthetic.main.activity_bind_email

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zaldenia.sdk.R

val Activity.fl_back: ImageView get() = findViewById<ImageView>(R.id.fl_back)!!
val Activity.tv_submit: TextView get() = findViewById<TextView>(R.id.tv_submit)!!
val Activity.tv_code_resend: TextView get() = findViewById<TextView>(R.id.tv_code_resend)!!
val Activity.iv_password_eye: ImageView get() = findViewById<ImageView>(R.id.iv_password_eye)!!
val Activity.iv_code_clear: ImageView get() = findViewById<ImageView>(R.id.iv_code_clear)!!
val Activity.iv_email_clear: ImageView get() = findViewById<ImageView>(R.id.iv_email_clear)!!
val Activity.et_email: EditText get() = findViewById<EditText>(R.id.et_email)!!
val Activity.et_code: EditText get() = findViewById<EditText>(R.id.et_code)!!
val Activity.et_password: EditText get() = findViewById<EditText>(R.id.et_password)!!
