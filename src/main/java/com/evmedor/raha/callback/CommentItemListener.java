package com.evmedor.raha.callback;

import com.evmedor.raha.domain.SSGraphicCommentModel;

/**
 * Taps on a comment of a moment: its author's avatar, reply, or report.
 */
public interface CommentItemListener {

    void onAvatarClick(SSGraphicCommentModel comment);

    void onReplyClick(SSGraphicCommentModel comment, int position);

    void onReportClick(SSGraphicCommentModel comment);
}
