/*
 * Plays room entrance banners one at a time from a first-in, first-out queue. enqueue adds an item
 * and calls processNext. processNext takes the head item only while no banner is running, sets the
 * animating flag and dispatches to one banner style. Each style loads its images asynchronously
 * through ImageLoader and then animates; the end callback of a banner's last animation clears
 * animating and calls processNext so the next item plays. The views come from a presenter held by
 * a SoftReference; when it reads null, every show method clears animating and returns.
 */
package com.evmedor.raha.activity.ipresenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.EnterEventHub;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.EmojiTextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 房间进入动画管理器，按队列依次播放进房动画
 */
public class RoomEnterAnimator {
    /**
     * When this reference is cleared, getPresenter returns null and each show method drops its
     * item.
     */
    private SoftReference<SingleKRoomPresenter> presenterRef;
    /**
     * Pending entrances, oldest first; only processNext removes items.
     */
    private Queue<EnterEffectDomain> pendingQueue = new LinkedList<>();
    /**
     * Set at dispatch and cleared by the banner's final end callback, a null presenter, or some
     * load failures. While it is set, processNext returns immediately.
     */
    private boolean animating;

    public RoomEnterAnimator(SingleKRoomPresenter presenter) {
        presenterRef = new SoftReference<>(presenter);
    }

    /**
     * The item is always queued first; it either starts now or waits for the running banner's end
     * callback. Exceptions thrown while starting a banner are swallowed after the item has already
     * been polled.
     */
    public void enqueue(EnterEffectDomain domain) {
        pendingQueue.add(domain);
        try {
            processNext();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Starts at most one item per call. The dispatch order gives a VIP upgrade priority over a
     * mount, a mount over an hy remark, an hy remark over high VIP, and high VIP over the plain
     * VIP banner. For example, an item with a mount URL and remark type hy goes to showMountEnter,
     * which then chooses the remark layout.
     */
    private void processNext() {
        if (animating) return;
        if (pendingQueue.size() > 0) {
            synchronized (this) {
                if (animating) return;
            }
            EnterEffectDomain entranceEffectDomain = pendingQueue.poll();
            // The LinkedList accepts null items, so poll can return null here, and such an item is
            // skipped.
            if (entranceEffectDomain == null) return;
            SingleKRoomPresenter presenter = getPresenter();
            // Set before dispatch so that any processNext call made while this banner loads or
            // animates returns at the first check.
            animating = true;
            boolean isVipUpdate = entranceEffectDomain.isVipUpdate();           // vip消息
            // Any non-empty mount URL makes this a mount entrance.
            boolean hasCar = !TextUtils.isEmpty(entranceEffectDomain.getMountUrl());    // 座驾消息
            boolean isHy = "hy".equals(entranceEffectDomain.getRemarkType());    // 是否为 hy remark
            boolean isHighVip = entranceEffectDomain.isHighVip();

            if (isVipUpdate) {
                // vip升级横幅
                showVipEnterBanner(presenter, entranceEffectDomain);
            } else if (hasCar) {
                // 汽车
                showMountEnter(presenter, entranceEffectDomain);
            } else if (!hasCar && isHy) {
                // 备注
                showRemarkEnter(presenter, entranceEffectDomain, false);
            } else if (isHighVip) {
                // Reached only for items that are not an upgrade, have no mount, and do not have
                // remark type hy.
                showHighVipEnter(presenter, entranceEffectDomain);
            } else {
                showNormalVipEnter(presenter, entranceEffectDomain);
            }
        }
    }

    /**
     * Plain VIP banner. It loads the badge into the shared VIP-enter layout, then animates the
     * nickname followed by the joined_room text. A loaded badge passes isSendVipEn true, which
     * narrows the budget from 174 to 159 dp; a failed load keeps 174 dp.
     */
    private void showNormalVipEnter(final SingleKRoomPresenter presenter, final EnterEffectDomain domain) {
        if (presenter == null || domain == null) {
            animating = false;
            return;
        }
        final ImageView vipIV = presenter.getVipEnterVipIV();
        final EmojiTextView nickTV = presenter.getVipEnterNickTV();
        final LinearLayout layout = presenter.getVipEnterLayout();
        ImageLoader.getInstance().loadBitmapCallbackCopy(vipIV.getContext(), domain.getVipUrl(), 0,
                new ImageLoader.BitmapCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        String nickName = domain.getNickName();
                        vipIV.setImageBitmap(bitmap);
                        String entStr = nickName + vipIV.getContext().getString(R.string.joined_room);
                        animateEnterText(nickTV, layout, entStr, true, false);
                    }

                    @Override
                    public void onError() {
                        String nickname = domain.getNickName();
                        nickname += nickTV.getContext().getString(R.string.joined_room);
                        animateEnterText(nickTV, layout, nickname, false, false);
                    }
                });
    }

    /**
     * High-VIP banner made of a background part, a head part and a text part. The head, badge,
     * nickname and background images are set directly. The banner continues only when the white
     * overlay resource decodes; its callback builds a two-loop frame sequence and starts the
     * slide-in. Unlike the other show methods, this one also advances the queue when the presenter
     * is missing.
     */
    private void showHighVipEnter(final SingleKRoomPresenter presenter, final EnterEffectDomain domain) {
        if (presenter == null || domain == null) {
            animating = false;
            processNext();
            return;
        }
        final FrameLayout highVipFL = presenter.getHighVipFL();
        final FrameLayout hyFirst = highVipFL.findViewById(R.id.fl_high_vip_bg);
        final ImageView hyIvFirst = highVipFL.findViewById(R.id.iv_high_vip_bg);
        final ImageView hyIvBgWhite = highVipFL.findViewById(R.id.iv_high_vip_bg_white);
        final FrameLayout hySecond = highVipFL.findViewById(R.id.fl_high_vip_head);
        final CircleImageView hyIvSecondHead = highVipFL.findViewById(R.id.iv_high_vip_head);
        final ImageView hyIvSecondAnim = highVipFL.findViewById(R.id.iv_high_vip_head_anim);
        final LinearLayout hyLlThird = highVipFL.findViewById(R.id.ll_high_vip_text);
        final ImageView hyIvThirdVip = highVipFL.findViewById(R.id.iv_high_vip_text);
        final TextView hyTvThirdNick = highVipFL.findViewById(R.id.tv_high_vip_text_nick);
        // Decodes the head ring animation only if the view has no drawable yet.
        loadHighVipHeadAnim(hyIvSecondAnim);
        // Requests a 50x50 head thumbnail through COSClient.
        String headThumUrl = COSClient.pullSizeImagePath(hyIvSecondAnim.getContext(),
                domain.getHeadUrl(), 50, 50);
        ImageLoader.getInstance().loadErrorImage(hyIvSecondHead.getContext(), headThumUrl, 0, hyIvSecondHead);
        ImageLoader.getInstance().loadErrorImage(hyIvThirdVip.getContext(), domain.getVipUrl(),
                0, hyIvThirdVip);
        hyTvThirdNick.setText(domain.getNickName());
        ImageLoader.getInstance().loadErrorImage(hyIvThirdVip.getContext(), domain.getBgUrl(), 0,
                hyIvFirst);
        ImageLoader.getInstance().loadResourceDrawable(Sheng.getInstance(),
                R.drawable.high_vip_text_white, 0, new ImageLoader.DrawableCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDrawableLoaded(Drawable darwable) {
                        // The cast throws ClassCastException if the resource decodes to any other
                        // drawable type. The raw WebP bytes are re-read into a
                        // FrameSequenceDrawable so its loop count and behaviour can be set.
                        WebpDrawable webpDrawable = (WebpDrawable) darwable;
                        InputStream stream = new ByteArrayInputStream(ByteBufferUtil.toBytes(webpDrawable.getBuffer()));
                        FrameSequenceDrawable drawable = new FrameSequenceDrawable(stream);
                        drawable.setLoopCount(2);
                        drawable.setLoopBehavior(1);
                        drawable.setOnFinishedListener(new FrameSequenceDrawable.OnFinishedListener() {
                            @Override
                            public void onFinished(FrameSequenceDrawable drawable) {

                            }
                        });
                        hyIvBgWhite.setImageDrawable(drawable);
                        // Kept stopped until EnterAnimEndListener starts it at the end of the
                        // slide-in.
                        drawable.stop();
                        animateHighVipSlideIn(highVipFL, hyFirst, hySecond, hyLlThird, drawable);
                    }

                    @Override
                    public void onError() {
                        // A failed overlay decode skips this entrance and moves on to the next
                        // one.
                        animating = false;
                        processNext();
                    }
                });
    }

    /**
     * The whole layout slides in from the right screen edge over 400 ms. When that ends, the
     * overlay starts, and 3000 ms later three 200 ms slides move the background 231 dp left, the
     * head 57 dp left and the text 231 dp right. The text slide's end hides the layout, zeroes all
     * three offsets for the next use and advances the queue. The banner is therefore on screen for
     * about 400 + 3000 + 200 = 3600 ms.
     */
    private void animateHighVipSlideIn(final FrameLayout layout, final FrameLayout first, final FrameLayout second,
                                        final LinearLayout third, final FrameSequenceDrawable drawable) {
        final ObjectAnimator flAnim = ObjectAnimator.ofFloat(layout, "translationX",
                MyUtils.getScreenWidth(layout.getContext()), 0);
        flAnim.setDuration(400);
        final ObjectAnimator firstAnim = ObjectAnimator.ofFloat(first, "translationX", 0, -MyUtils.dpToPx(231));
        firstAnim.setDuration(200);
        final ObjectAnimator secondAnim = ObjectAnimator.ofFloat(second, "translationX", 0, -MyUtils.dpToPx(57));
        secondAnim.setDuration(200);
        final ObjectAnimator thirdAnim = ObjectAnimator.ofFloat(third, "translationX", 0, MyUtils.dpToPx(231));
        thirdAnim.setDuration(200);
        // The argument order stores the head slide as badgeAnimator and the background slide as
        // headAnimator. DelayedStartRunnable starts all three together, so the order changes only
        // which field holds which slide.
        flAnim.addListener(new EnterAnimEndListener(this, drawable, layout, secondAnim, firstAnim, thirdAnim));
        // Only the text slide has an end listener. It lasts the same 200 ms as the other two and
        // is started last.
        thirdAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.INVISIBLE);
                first.setTranslationX(0);
                second.setTranslationX(0);
                third.setTranslationX(0);
                animating = false;
                processNext();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flAnim.start();
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * VIP upgrade banner. It uses the same layout as the plain VIP banner, but the text is the
     * bare nickname and the budget is 160 dp whether or not the badge loads. A failed badge load
     * still plays the text.
     */
    private void showVipEnterBanner(final SingleKRoomPresenter presenter, final EnterEffectDomain domain) {
        if (presenter == null || domain == null) {
            animating = false;
            return;
        }
        final ImageView vipIV = presenter.getVipEnterVipIV();
        final EmojiTextView nickTV = presenter.getVipEnterNickTV();
        final LinearLayout layout = presenter.getVipEnterLayout();
        ImageLoader.getInstance().loadBitmapCallbackCopy(vipIV.getContext(),
                domain.getVipUrl(), 0, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        vipIV.setImageBitmap(bitmap);
                        String nickname = domain.getNickName();
                        animateEnterText(nickTV, layout, nickname, false, true);
                    }

                    @Override
                    public void onError() {
                        String nickname = domain.getNickName();
                        animateEnterText(nickTV, layout, nickname, false, true);
                    }
                });
    }

    /**
     * Remark banner. It starts a three-step chain: VipEnterImageCallback loads the head,
     * EnterRemarkBitmapCallback loads the remark, and EnterCarBitmapCallback loads the badge. The
     * text animates only after all three loads succeed. Passing isMount true switches the text to
     * the join_by_car form.
     */
    private void showRemarkEnter(final SingleKRoomPresenter presenter, final EnterEffectDomain domain, boolean isMount) {
        if (presenter == null || domain == null) {
            animating = false;
            return;
        }
        final ImageView hyReturnHeadIV = presenter.getHYReturnHeadIV();
        final ImageView hyRemarkIV = presenter.getHYRemarkIV();
        final ImageView hyVipIV = presenter.getHYVipIV();
        final FrameLayout hyFL = presenter.getHYFrameLayout();
        final EmojiTextView hyNickNameTV = presenter.getHYNickNameTV();
        // A 20x20 head thumbnail is requested only when a head URL is present.
        String headThumUrl = !TextUtils.isEmpty(domain.getHeadUrl())
                ? COSClient.pullSizeImagePath(hyFL.getContext(), domain.getHeadUrl(), 20, 20) : "";
        ImageLoader.getInstance().loadBitmapCallbackCopy(hyFL.getContext(),
                headThumUrl, 0, new VipEnterImageCallback(this, hyFL, domain, hyReturnHeadIV,
                        hyRemarkIV, hyVipIV, isMount, hyNickNameTV));
    }

    /**
     * Mount entrance for users whose remark type is not hy. It loads the 20x20 head through
     * HighVipHeadCallback and then the badge through HighVipBadgeCallback. The text plays whether
     * or not the badge loads, but a failed head load ends the chain.
     */
    private void showReturnHeadEnter(final SingleKRoomPresenter presenter, final EnterEffectDomain domain) {
        if (presenter == null || domain == null) {
            animating = false;
            return;
        }
        final ImageView hyReturnHeadIV = presenter.getHYReturnHeadIV();
        final ImageView hyRemarkIV = presenter.getHYRemarkIV();
        final ImageView hyVipIV = presenter.getHYVipIV();
        final FrameLayout hyFL = presenter.getHYFrameLayout();
        final EmojiTextView hyNickNameTV = presenter.getHYNickNameTV();
        String headThumUrl = COSClient.pullSizeImagePath(hyReturnHeadIV.getContext(), domain.getHeadUrl(), 20, 20);
        ImageLoader.getInstance().loadBitmapCallbackCopy(hyReturnHeadIV.getContext(),
                headThumUrl, 0, new HighVipHeadCallback(this, hyReturnHeadIV, domain, hyRemarkIV,
                        hyVipIV, hyFL, hyNickNameTV));
    }

    /**
     * Publishes an EnterEvent to EnterEventHub with the head URL, nickname, mount name, mount URL,
     * mount voice URL and the item itself. It then shows the text banner in either the hy remark
     * layout or the head layout.
     */
    private void showMountEnter(final SingleKRoomPresenter presenter, final EnterEffectDomain domain) {
        if (presenter == null || domain == null) {
            animating = false;
            return;
        }
        // This hub instance exists only to construct the inner EnterEvent; publish itself is
        // called statically.
        EnterEventHub enterEventHub = new EnterEventHub();
        EnterEventHub.publish(enterEventHub.new EnterEvent(domain.getHeadUrl(), domain.getNickName(),
                domain.getMountsName(), domain.getMountUrl(), domain.getMountVoiceUrl(), domain));
        if ("hy".equals(domain.getRemarkType())) {
            showRemarkEnter(presenter, domain, true);
        } else {
            showReturnHeadEnter(presenter, domain);
        }
    }

    /**
     * Returns null when the reference was never set or the presenter has been reclaimed.
     */
    private SingleKRoomPresenter getPresenter() {
        return presenterRef == null ? null : presenterRef.get();
    }

    /**
     * Decodes the head ring resource into a FrameSequenceDrawable and attaches it to imageView.
     * Because of the early return, the decode runs only while the view still has no drawable. A
     * decode error here also clears animating and advances the queue.
     */
    private void loadHighVipHeadAnim(final ImageView imageView) {
        if (imageView.getDrawable() != null) {
            return;
        }
        ImageLoader.getInstance().loadResourceDrawable(Sheng.getInstance(),
                R.drawable.high_vip_head_anim, 0, new ImageLoader.DrawableCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDrawableLoaded(Drawable darwable) {
                        // As with the overlay, the cast requires the resource to decode as a
                        // WebpDrawable.
                        WebpDrawable webpDrawable = (WebpDrawable) darwable;
                        InputStream stream = new ByteArrayInputStream(ByteBufferUtil.toBytes(webpDrawable.getBuffer()));
                        FrameSequenceDrawable drawable = new FrameSequenceDrawable(stream);
                        drawable.setLoopBehavior(2);
                        drawable.setOnFinishedListener(new FrameSequenceDrawable.OnFinishedListener() {
                            @Override
                            public void onFinished(FrameSequenceDrawable drawable) {

                            }
                        });
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onError() {
                        animating = false;
                        processNext();
                    }
                });
    }

    /**
     * 座驾/回家进场时的信息文字滑动动画
     */
    final void animateCarEnterText(ImageView vipView, ImageView remarkView,
                             final FrameLayout container, final EmojiTextView nickNameTV, final String entString) {
        // Text width budget in dp: 110 with both the badge and the remark shown, plus 49 for a
        // hidden badge and 30 for a hidden remark. For example, it is 189 dp when both are hidden.
        int startWidth = 110;
        if (vipView.getVisibility() != View.VISIBLE) {
            startWidth += 49;
        }
        if (remarkView.getVisibility() != View.VISIBLE) {
            startWidth += 30;
        }
        nickNameTV.setEmojiText(entString);
        // The container slides in from 259 dp left of its resting place.
        final float startXPos = MyUtils.convertDpToPx(vipView.getContext(), 259);
        final float maxXPos = MyUtils.convertDpToPx(vipView.getContext(), startWidth);
        // Full text width in px, including paddings. It is compared against maxXPos to decide
        // whether the text must scroll.
        final float textWidth = nickNameTV.getPaint().measureText(entString)
                + nickNameTV.getTotalPaddingLeft() + nickNameTV.getTotalPaddingRight();
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(container,
                "translationX", -startXPos, 0);
        slideIn.setDuration(200);
        final ObjectAnimator stayHere = ObjectAnimator.ofFloat(container,
                "alpha", 1.0f, 1.0f);
        // Overflowing text holds proportionally longer. For example, 300 px of text against a 200
        // px budget gives round(3000 * 1.5) = 4500 ms; text that fits holds for 3000 ms.
        stayHere.setDuration(maxXPos < textWidth
                ? Math.round(3000 * (textWidth / maxXPos))
                : 3000);
        final ObjectAnimator stayDissapear = ObjectAnimator.ofFloat(container,
                "alpha", 1.0f, 0f);
        stayDissapear.setDuration(1000);
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideIn.removeListener(this);
                // Only in the overflow case is the chain driven by hand; when the text fits, the
                // AnimatorSet starts the next step.
                if (maxXPos < textWidth) {
                    stayHere.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stayHere.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (maxXPos < textWidth) {
                    // The nickname scrolls from its pre-shifted offset back to 0 over the same
                    // duration as the hold, so the scroll ends when the fade begins.
                    ObjectAnimator textPositionAnim = ObjectAnimator.ofFloat(nickNameTV,
                            "translationX", -(textWidth - maxXPos), 0.0f);
                    textPositionAnim.setDuration(Math.round(3000
                            * (textWidth / maxXPos)));
                    textPositionAnim.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (maxXPos < textWidth) {
                    stayDissapear.start();
                }
                stayHere.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stayDissapear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
                container.setAlpha(1.0f);
                if (maxXPos < textWidth) {
                    nickNameTV.setTranslationX(-(textWidth - maxXPos));
                }
                // Clearing animating before processNext lets the next queued entrance start.
                animating = false;
                stayDissapear.removeListener(this);
                processNext();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        final AnimatorSet set = new AnimatorSet();
        // Plays the slide, hold and fade back to back. It is used only when the text fits; in the
        // overflow case the listeners chain the same animators.
        set.playSequentially(slideIn, stayHere, stayDissapear);
        // Pre-shifts the nickname left by the overflow. For fitting text the difference is
        // negative, so the nickname moves right instead; for example, 150 px of text in a 200 px
        // budget shifts it +50 px.
        nickNameTV.setTranslationX(-(textWidth - maxXPos));
        if (maxXPos < textWidth) {
            slideIn.start();
        } else {
            set.start();
        }
    }

    /**
     * Text animation for the VIP-enter layout. The budget is 160 dp for an upgrade banner and 174
     * dp otherwise, minus 15 dp when the badge loaded, for example 159 dp. The timeline is a 200
     * ms slide from 233 dp left, a 3000 ms hold and a 1000 ms fade. After the fade the layout is
     * hidden, its alpha restored and the queue advanced.
     */
    private void animateEnterText(final EmojiTextView messageView,
                          final LinearLayout container, final String entString,
                          final boolean isSendVipEn, final boolean isVipUpdate) {
        int startWidth = isVipUpdate ? 160
                : 174;
        if (isSendVipEn) {
            startWidth -= 15;
        }
        messageView.setEmojiText(entString);
        final float startXPos = MyUtils.convertDpToPx(messageView.getContext(),
                233);
        final float maxXPos = MyUtils.convertDpToPx(messageView.getContext(),
                startWidth);
        final float textWidth = messageView.getPaint().measureText(entString)
                + messageView.getTotalPaddingLeft()
                + messageView.getTotalPaddingRight();
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(container,
                "translationX", -startXPos, 0);
        slideIn.setDuration(200);
        final ObjectAnimator stayHere = ObjectAnimator.ofFloat(container,
                "alpha", 1.0f, 1.0f);
        stayHere.setDuration(3000);
        final ObjectAnimator stayDissapear = ObjectAnimator.ofFloat(container,
                "alpha", 1.0f, 0f);
        stayDissapear.setDuration(1000);
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideIn.removeListener(this);
                if (maxXPos < textWidth) {
                    stayHere.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stayHere.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (maxXPos < textWidth) {
                    // Overflowing text scrolls left by its overflow in 2000 ms, within the 3000 ms
                    // hold, so its tail stays visible for the last second.
                    ObjectAnimator textPositionAnim = ObjectAnimator.ofFloat(messageView,
                            "translationX", 0.0f, -(textWidth - maxXPos));
                    textPositionAnim.setDuration(2000);
                    textPositionAnim.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (maxXPos < textWidth) {
                    stayDissapear.start();
                }
                stayHere.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stayDissapear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
                container.setAlpha(1.0f);
                if (maxXPos < textWidth) {
                    // Resets the message view to 0 so the next banner starts unscrolled.
                    messageView.setTranslationX(0);
                }
                animating = false;
                stayDissapear.removeListener(this);
                processNext();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(slideIn, stayHere, stayDissapear);
        // Overflowing text starts only slideIn and relies on the listeners to chain the hold and
        // the fade. Fitting text uses the AnimatorSet, and there the listener conditions are
        // false.
        if (maxXPos < textWidth) {
            slideIn.start();
        } else {
            set.start();
        }
    }
}
