// Stand-in for the Switcher library's pl.aprilapps.switcher.Switcher, which is not served here.
// It shows exactly one group of views (content, error, empty or progress) and hides the others;
// the error group's label shows the error message.
package pl.aprilapps.switcher;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Switcher {

    private final List<View> contentViews;
    private final List<View> errorViews;
    private final List<View> emptyViews;
    private final List<View> progressViews;
    private final TextView errorLabel;

    private Switcher(Builder builder) {
        contentViews = builder.contentViews;
        errorViews = builder.errorViews;
        emptyViews = builder.emptyViews;
        progressViews = builder.progressViews;
        errorLabel = builder.errorLabel;
    }

    public void showContentView() {
        show(contentViews);
    }

    /** Shows the error views, with the message in the error label when there is one. */
    public void showErrorView(String message) {
        if (errorLabel != null) {
            errorLabel.setText(message);
        }
        show(errorViews);
    }

    public void showEmptyView() {
        show(emptyViews);
    }

    public void showProgressView() {
        show(progressViews);
    }

    /** Hides every group but the given one, then shows that one. */
    private void show(List<View> shown) {
        List<List<View>> groups = new ArrayList<>();
        groups.add(contentViews);
        groups.add(errorViews);
        groups.add(emptyViews);
        groups.add(progressViews);
        for (List<View> group : groups) {
            if (group != shown) {
                setVisibility(group, View.GONE);
            }
        }
        setVisibility(shown, View.VISIBLE);
    }

    private static void setVisibility(List<View> views, int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static class Builder {
        private final List<View> contentViews = new ArrayList<>();
        private final List<View> errorViews = new ArrayList<>();
        private final List<View> emptyViews = new ArrayList<>();
        private final List<View> progressViews = new ArrayList<>();
        private TextView errorLabel;

        public Builder(Context context) {
        }

        public Builder addContentView(View view) {
            contentViews.add(view);
            return this;
        }

        public Builder addErrorView(View view) {
            errorViews.add(view);
            return this;
        }

        public Builder addEmptyView(View view) {
            emptyViews.add(view);
            return this;
        }

        public Builder addProgressView(View view) {
            progressViews.add(view);
            return this;
        }

        public Builder setErrorLabel(TextView label) {
            errorLabel = label;
            return this;
        }

        /** The switcher starts on the content views. */
        public Switcher build() {
            Switcher switcher = new Switcher(this);
            switcher.showContentView();
            return switcher;
        }
    }
}
