// Stands for the output of the retired Kotlin Android Extensions plugin: the views of
// layout/resetpassword_sendcode_activity.xml that ForgetFragment reads, found in the fragment's view.
package kotlinx.android.synthetic.main.resetpassword_sendcode_activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldenia.sdk.R

val Fragment.tv_submit: TextView get() = requireView().findViewById<TextView>(R.id.tv_submit)!!
val Fragment.fl_exit: ImageView get() = requireView().findViewById<ImageView>(R.id.fl_exit)!!
val Fragment.iv_email_clear: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_email_clear)!!
val Fragment.et_email: EditText get() = requireView().findViewById<EditText>(R.id.et_email)!!
