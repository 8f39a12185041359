package app.ext

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar

object DialogUtils {
    /**
     * An alert with the given title and message and one OK button that closes it. Nothing is
     * shown without a context.
     */
    fun showAlertDialog(context: Context?, title: String?, message: String) {
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * A long snackbar on the given view.
     */
    fun showSnackbar(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }
}
