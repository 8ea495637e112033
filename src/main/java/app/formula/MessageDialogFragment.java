/*
 * Dialog fragment configured only through its arguments Bundle, which one of the four factory
 * methods fills. onCreateDialog inflates the help layout, shows the title or hides the title line
 * when it is empty, and renders the message as HTML with images resolved by DrawableImageGetter.
 * It adds an OK button and, when the "cancel" flag is set, a negative button, each reporting back
 * through the host listener supplied by BaseFragment.
 */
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

public class MessageDialogFragment extends BaseFragment<MessageDialogFragment.MessageDialogListener> {
    /**
     * Implemented by the host: onConfirmed runs from the positive button, onCancelled from the
     * negative one.
     */
    public interface MessageDialogListener {
        void onConfirmed(MessageDialogFragment fragment);
        void onCancelled(MessageDialogFragment fragment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View helpView = inflater.inflate(R.layout.fragment_help, null);

        View titleLine = helpView.findViewById(R.id.titleline);

        TextView caption = (TextView) helpView.findViewById(R.id.caption);
        TextView help = (TextView) helpView.findViewById(R.id.help);

        // Every factory stores a title, but a null title would throw here; an empty one hides the
        // whole title line.
        if(!getArguments().getString("title").isEmpty()){
            caption.setText(getArguments().getString("title"));
        } else {
            titleLine.setVisibility(View.GONE);
        }

        // The image getter lets img tags in the message load drawables; no tag handler is passed.
        help.setText(Html.fromHtml(getArguments().getString("message"), new DrawableImageGetter(getContext()), null));

        // Left-align the message when a gravity argument was given
        if (getArguments().getString("gravity") != null)
            help.setGravity(Gravity.LEFT);

        builder.setView(helpView)
                .setPositiveButton(getArguments().getString("oktext") == null ? getString(R.string.ok) : getArguments().getString("oktext"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        host.onConfirmed(MessageDialogFragment.this);
                    }
                });
        // Optional cancel button
        if(getArguments().getBoolean("cancel")==true){
            builder.setView(helpView)
                    .setNegativeButton(getArguments().getString("canceltext"), new DialogInterface.OnClickListener() {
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
        f.setArguments(args);
        return f;
    }

    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    /**
     * Any non-null gravity value left-aligns the message; the string's contents are never read.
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
        f.setArguments(args);
        return f;
    }

    public static MessageDialogFragment newInstanceWithCancel(String title, String message, boolean cancel, String canceltext) {
        MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancel", cancel);
        args.putString("canceltext", canceltext);
        f.setArguments(args);
        return f;
    }
}
