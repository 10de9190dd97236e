package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MediaSelectBaseBinding extends ViewDataBinding {
    public final NavigationBarBaseBinding navBarBinding;
    public final TextView sendButton;
    public final TextView appItem;
    public final TextView contactsItem;
    public final TextView fileItem;
    public final TextView imageItem;
    public final TextView musicItem;
    public final TextView videoItem;
    public final FrameLayout loadingLayout;
    public final ConstraintLayout contentLayout;
    public final TextView firstCount;
    public final TextView secondCount;
    public final TextView thirdCount;
    public final TextView fourthCount;
    public final TextView fifthCount;
    public final TextView sixthCount;
    public final TextView noteText;
    public final TextView timeLabelText;
    public final TextView sizeLabelText;
    public final TextView senderNote;
    public final TextView sizeValueText;
    public final TextView sizeUnitText;

    public MediaSelectBaseBinding(Object obj, View view, NavigationBarBaseBinding navigationBarBaseBinding, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, FrameLayout frameLayout, ConstraintLayout constraintLayout, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, TextView textView15, TextView textView16, TextView textView17, TextView textView18, TextView textView19) {
        super(obj, view, 1);
        this.navBarBinding = navigationBarBaseBinding;
        this.sendButton = textView;
        this.appItem = textView2;
        this.contactsItem = textView3;
        this.fileItem = textView4;
        this.imageItem = textView5;
        this.musicItem = textView6;
        this.videoItem = textView7;
        this.loadingLayout = frameLayout;
        this.contentLayout = constraintLayout;
        this.firstCount = textView8;
        this.secondCount = textView9;
        this.thirdCount = textView10;
        this.fourthCount = textView11;
        this.fifthCount = textView12;
        this.sixthCount = textView13;
        this.noteText = textView14;
        this.timeLabelText = textView15;
        this.sizeLabelText = textView16;
        this.senderNote = textView17;
        this.sizeValueText = textView18;
        this.sizeUnitText = textView19;
    }
}
