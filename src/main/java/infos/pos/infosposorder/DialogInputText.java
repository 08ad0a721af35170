/*
 * Builds a dialog holding one text field and reports the typed text back through
 * InputSenderDialogListener. OK calls onOK and Cancel calls onCancel, each with the field's
 * current text and the activity that opened the dialog; with a null listener both buttons just
 * close it. Callers can preset the text with setText, and show brings up the keyboard and focuses
 * the field.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public class DialogInputText extends AlertDialog.Builder {
    private EditText inputTextValue;

    public interface InputSenderDialogListener {
        void onOK(String input, Activity inputSender);
        void onCancel(String input, Activity inputSender);
    }
    public DialogInputText(final Activity inputSender, final InputSenderDialogListener listener) {
        // Wrapping the activity in AppTheme gives the dialog the app theme.
        super(new ContextThemeWrapper(inputSender, R.style.AppTheme));

        LayoutInflater inflater = LayoutInflater.from(inputSender);
        View v = inflater.inflate(R.layout.alert_dialog_input_text, null);
        this.setView(v);
        inputTextValue = (EditText) v.findViewById(R.id.inputText);
        this.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onOK(String.valueOf(inputTextValue.getText()), inputSender);
                }
            }
        });
        this.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onCancel(String.valueOf(inputTextValue.getText()), inputSender);
                }
            }
        });
    }

    public DialogInputText setText(String text) {
        inputTextValue.setText(text);
        return this;
    }

    @Override
    public AlertDialog show() {
        AlertDialog alert = super.show();
        Window window = alert.getWindow();
        if (window != null) {
            // Set after super.show, once the dialog has a window, so the keyboard opens and the
            // user can type at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        inputTextValue.requestFocus();
        return alert;
    }
}
