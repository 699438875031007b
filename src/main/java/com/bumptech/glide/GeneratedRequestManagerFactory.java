/*
 * Supplies the factory Glide calls each time it needs a request manager for a lifecycle, so every
 * manager it hands out is a GlideRequests. GeneratedAppGlideModuleImpl returns a new instance of
 * this class from getRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.britevel.cre.crv.portal.jira.utils.GlideRequests;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * What Glide's annotation processor makes beside GeneratedAppGlideModuleImpl: request managers
 * are the app's GlideRequests.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Passes all four arguments through unchanged; GlideRequests must be a RequestManager for
        // this return to compile.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
