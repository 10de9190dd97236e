/*
 * List adapter that fills each adapter_qr row from a QaItem, setting the question and answer text
 * views to text that formatText wraps with a hanging indent.
 */
package app.base;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.raltarel.ovh.R;
import app.resource.ResourceIds;
import model.QaItem;

public final class QrTextAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public QrTextAdapter() {
        super(R.layout.adapter_qr);
    }

    @Override
    public final void convert(BaseViewHolder helper, Object obj) {
        // The cast means the adapter's data must hold only QaItem objects.
        final QaItem item = (QaItem) obj;
        helper.setText(ResourceIds.tv_q, formatText(item.question));
        helper.setText(ResourceIds.tv_a, formatText(item.answer));
    }

    public final SpannableString formatText(String text) {
        // The 14dp margin becomes pixels rounded to nearest: at density 2.0, 14*2+0.5 = 28.5
        // truncates to 28; at 1.5, 21.5 gives 21.
        final float paddingPx = 14;
        final Context context = getContext();
        // Indents every line after the first by 14dp
        final int i = (int) (paddingPx * context.getResources().getDisplayMetrics().density + 0.5F);
        final LeadingMarginSpan.Standard marginSpan = new LeadingMarginSpan.Standard(0, i);
        final SpannableString sp = new SpannableString(text);
        // The span covers the whole text, from 0 to its length.
        sp.setSpan(marginSpan, 0, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }
}
