/*
 * Each add call puts an extra on one shared Intent and build returns the same builder; share tests
 * the install before init, so -1 wins when both fail.
 */
package com.taptap.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.taptap.sdk.core.TapTapSdk;

import java.util.ArrayList;

/**
 * Stand-in for the TapTap SDK's share: the post is handed to the TapTap app through an Intent.
 * share answers -1 when TapTap is not installed, -2 before TapTapSdk.init and 0 once sent.
 */
public class TapTapShareBuilder {
    public static final String TAPTAP_PACKAGE = "com.taptap";

    private final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(TAPTAP_PACKAGE).setType("image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

    public TapTapShareBuilder addTitle(String title) {
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        intent.putExtra(Intent.EXTRA_TEXT, contents);
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        intent.putExtra("hashtag_ids", hashtagIds);
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        intent.putExtra("group_label_id", groupLabelId);
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> images) {
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        return this;
    }

    public TapTapShareBuilder build() {
        return this;
    }

    public int share(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        if (TapTapSdk.getOptions() == null) {
            return -2;
        }
        context.startActivity(intent.putExtra("client_id", TapTapSdk.getOptions().clientId));
        return 0;
    }
}
