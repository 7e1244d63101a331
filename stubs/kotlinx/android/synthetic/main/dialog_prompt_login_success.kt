// Stands for the output of the retired Kotlin Android Extensions plugin: the views of
// layout/dialog_prompt_login_success.xml that AutologinSuccessFragment reads, found in the fragment's view.
package kotlinx.android.synthetic.main.dialog_prompt_login_success

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldenia.sdk.R

val Fragment.tv_userName: TextView get() = requireView().findViewById<TextView>(R.id.tv_userName)!!
