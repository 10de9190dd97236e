/*
 * Abstract holder for a layout with three note TextViews, a button and a button note, plus an
 * included navigation bar binding. Subclasses find the views and pass them in. The 1 sent to
 * ViewDataBinding is the number of observable-field slots it sets up.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NoteButtonsBaseBinding extends ViewDataBinding {
    public final TextView button;
    public final TextView buttonNote;
    public final NavigationBarBaseBinding navBarBinding;
    public final TextView note1;
    public final TextView note2;
    public final TextView note3;

    public NoteButtonsBaseBinding(Object obj, View view, NavigationBarBaseBinding navigationBarBaseBinding, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        super(obj, view, 1);
        this.navBarBinding = navigationBarBaseBinding;
        this.button = textView;
        this.buttonNote = textView2;
        this.note1 = textView3;
        this.note2 = textView4;
        this.note3 = textView5;
    }
}
