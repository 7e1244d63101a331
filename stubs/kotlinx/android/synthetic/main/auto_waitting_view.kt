// Stands for the output of the retired Kotlin Android Extensions plugin: the views of
// layout/auto_waitting_view.xml that AutoWaitFragment reads, found in the fragment's view.
package kotlinx.android.synthetic.main.auto_waitting_view

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldenia.sdk.R

val Fragment.sp_btn_login_calcel_auto: TextView get() = requireView().findViewById<TextView>(R.id.sp_btn_login_calcel_auto)!!
val Fragment.sp_txt_auto_account: TextView get() = requireView().findViewById<TextView>(R.id.sp_txt_auto_account)!!
