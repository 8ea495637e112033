package app.formula;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rendanix.apps.android.pbs.R;

/**
 * Dialog built from the title, message, cancel, canceltext, oktext and gravity keys. Both buttons
 * report to host with this fragment, so one host can tell several dialogs apart.
 */
public class MessageDialogFragment extends BaseFragment<MessageDialogFragment.MessageDialogListener> {
    public interface MessageDialogListener {
        void onConfirmed(MessageDialogFragment fragment);
        void onCancelled(MessageDialogFragment fragment);
    }

    @Override
    public Dialog u0(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(j());

        LayoutInflater inflater = j0().getLayoutInflater();
        View helpView = (View) inflater.inflate(R.layout.fragment_help, null);

        View titleLine = helpView.findViewById(R.id.titleline);

        TextView caption = (TextView) helpView.findViewById(R.id.caption);
        TextView help = (TextView) helpView.findViewById(R.id.help);

        // An empty title hides the whole title line. A null title throws here, so every factory
        // needs a non-null title.
        if(!k.getString("title").isEmpty()){
            caption.setText(k.getString("title"));
        } else {
            titleLine.setVisibility(View.GONE);
        }

        // message is parsed as HTML, and images in it are loaded through DrawableImageGetter.
        help.setText(Html.fromHtml(k.getString("message"), new DrawableImageGetter(m()), null));

        // Left-align the message when a gravity argument was given
        if (k.getString("gravity") != null)
            help.setGravity(Gravity.LEFT);

        // Without oktext, the button falls back to the default ok string.
        builder.setView(helpView)
                .setPositiveButton(k.getString("oktext") == null ? A(R.string.ok) : k.getString("oktext"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        host.onConfirmed(MessageDialogFragment.this);
                    }
                });
        // Optional cancel button
        if(k.getBoolean("cancel")==true){
            builder.setView(helpView)
                    .setNegativeButton(k.getString("canceltext"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            host.onCancelled(MessageDialogFragment.this);
                        }
                    });
        }
        return builder.create();
    }

    public static MessageDialogFragment newInstanceFull(String title, String message, boolean cancel, String canceltext, String oktext) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancel", cancel);
        args.putString("canceltext", canceltext);
        args.putString("oktext", oktext);
        f.o0(args);
        return f;
    }

    /**
     * Sets only title and message, so the dialog has just the positive button.
     */
    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        f.o0(args);
        return f;
    }

    /**
     * Any non-null gravity left-aligns the message; its text is never inspected.
     */
    public static MessageDialogFragment newInstanceWithGravity(
            String title,
            String message,
            String gravity,
            boolean cancel
    ) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancel", cancel);
        args.putString("gravity", gravity);
        f.o0(args);
        return f;
    }

    /**
     * canceltext labels the negative button, which appears only when cancel is true.
     */
    public static MessageDialogFragment newInstanceWithCancel(String title, String message, boolean cancel, String canceltext) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancel", cancel);
        args.putString("canceltext", canceltext);
        f.o0(args);
        return f;
    }
}
