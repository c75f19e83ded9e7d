/*
 * Queues room entry effects and plays them one at a time. enqueue adds an EnterEffectDomain and
 * calls processNext, which, while nothing is showing, polls the oldest entry, sets busy and picks
 * one display path from the entry's flags. Each path fetches its images asynchronously through
 * ImageLoader, sometimes through a chain of callback classes, then animates a text banner, a badge
 * card or a full-width high-VIP card. The last animation of each path clears busy and calls
 * processNext again, so pending entries drain in arrival order. Views come from a presenter held
 * by soft reference; when it is gone, the entry is dropped and busy is cleared.
 */
package com.evmedor.raha.activity.ipresenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextPaint;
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
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.EnterEventHub;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.EmojiTextView;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class RoomEnterQueue {
  /**
   * Held softly so the queue does not keep the presenter alive; getPresenter returns null once it
   * has been cleared.
   */
  private SoftReference<GroupKRoomPresenter> presenterRef;
  /**
   * FIFO of entries waiting to be shown; LinkedList.poll returns null when it is empty.
   */
  private Queue<EnterEffectDomain> pending = new LinkedList<>();
  /**
   * True from the moment an entry is polled until its final animation ends or its path gives up;
   * while it is true, processNext returns at once and new entries only accumulate.
   */
  private boolean busy;

  public RoomEnterQueue(GroupKRoomPresenter presenter) {
    this.presenterRef = new SoftReference<>(presenter);
  }

  // Shows the next queued entry effect unless one is still playing.
  private void processNext() {
    // Fast exit, so an enqueue during a running effect just leaves the entry in pending.
    if (busy) {
      return;
    }
    if (pending.size() > 0) {
      synchronized (this) {
        if (busy) {
          return;
        }
      }
      // The entry leaves the queue here, before any loading starts, so a path that gives up later
      // does not put it back.
      final EnterEffectDomain domain = pending.poll();
      if (domain == null) {
        return;
      }
      // May be null; each show method checks it and resets busy instead of touching views.
      final GroupKRoomPresenter presenter = getPresenter();
      busy = true;
      boolean vipHead = domain.isVipUpdate();
      boolean labelCar = !TextUtils.isEmpty(domain.getMountUrl());
      boolean labelHY = "hy".equals(domain.getRemarkType());
      boolean isRoyal = domain.isHighVip();
      // Only the first matching case runs: a VIP update beats a mount, a mount beats an "hy"
      // remark, and that beats high VIP; anything else gets the plain banner. For example, an
      // entry with both a mount URL and remark type "hy" goes to showMountCard, which then routes
      // it to the remark card.
      if (vipHead) {
        showVipEnter(presenter, domain);
      } else if (labelCar) {
        // When the room temp cache reports isCached, the mount entry is discarded without any
        // display and busy is reset.
        if (!Sheng.getRoomTempCache().isCached) {
          showMountCard(presenter, domain);
        } else {
          busy = false;
          return;
        }
      } else if ((!labelCar) && (labelHY)) {
        showRemarkCard(presenter, domain, false);
      } else if (isRoyal) {
        showHighVipCard(presenter, domain);
      } else {
        showNormalEnter(presenter, domain);
      }
    }
  }

  /**
   * The new entry is shown immediately if nothing is playing; otherwise it waits until the current
   * effect's final animation calls processNext.
   */
  public void enqueue(EnterEffectDomain domain) {
    pending.add(domain);
    // Any exception thrown while starting a display is caught and discarded, so the caller never
    // sees it.
    try {
      processNext();
    } catch (Exception e) {
    }
  }

  /**
   * Plain entry: loads a 25 by 25 avatar circle and the VIP icon, then shows the nickname plus the
   * joined_room string through showTextBanner.
   */
  private void showNormalEnter(final GroupKRoomPresenter presenter, final EnterEffectDomain domain) {
    if (presenter != null && domain != null) {
      final ImageView vipEnterVipIV = presenter.getVipEnterVipIV();
      final EmojiTextView vipEnterNickTV = presenter.getVipEnterNickTV();
      final LinearLayout vipEnterLayout = presenter.getVipEnterLayout();
      ImageView vipEnterAvatorTV = presenter.getVipEnterAvatorTV();
      COSClient.getInstance();
      String avatorURL = COSClient.pullSizeImagePath(vipEnterVipIV.getContext(), domain.getHeadUrl(), 25, 25);
      ImageLoader.getInstance().loadCircle(vipEnterVipIV.getContext(), avatorURL, R.drawable.bg_translent, vipEnterAvatorTV);
      // The banner starts only from this callback, so it waits for the VIP image to finish loading
      // or fail.
      ImageLoader.getInstance().loadBitmapCallbackCopy(vipEnterVipIV.getContext(), domain.getVipUrl(), 0, new ImageLoader.BitmapCallback() {
        public void onStart() {
        }

        // Without a VIP icon, the text uses the wider 174dp limit because highVip is false.
        public void onError() {
          String nickNameStr = domain.getNickName() + vipEnterNickTV.getContext().getString(R.string.joined_room);
          showTextBanner(vipEnterNickTV, vipEnterLayout, nickNameStr, false, false);
        }

        // With the icon set, highVip is true and the limit shrinks to 159dp.
        public void onBitmapLoaded(Bitmap bitmap) {
          String nickName = domain.getNickName();
          vipEnterVipIV.setImageBitmap(bitmap);
          String nickNameStr = nickName + vipEnterVipIV.getContext().getString(R.string.joined_room);
          showTextBanner(vipEnterNickTV, vipEnterLayout, nickNameStr, true, false);
        }
      });
    } else {
      busy = false;
    }
  }

  /**
   * The width limit is 174dp, or 160dp when lb is set, minus 15dp when highVip is set (lb with
   * highVip gives 145dp). textWidth is the measured text plus its total padding.
   */
  private void showTextBanner(final EmojiTextView textView, final LinearLayout layout, final String nickNameStr, boolean highVip, boolean lb) {
    final float textWidth;
    int widthDp;
    if (lb) {
      widthDp = 160;
    } else {
      widthDp = 174;
    }
    if (highVip) {
      widthDp -= 15;
    }
    textView.setEmojiText(nickNameStr);
    // width is the dp limit converted to pixels; whether the measured text exceeds it decides
    // between the two animation paths below.
    final float width = MyUtils.convertDpToPx(textView.getContext(), widthDp);
    textWidth = textView.getPaint().measureText(nickNameStr) + textView.getTotalPaddingLeft() + textView.getTotalPaddingRight();
    // The layout slides in from 233dp off the left edge over 200ms; pause then holds full alpha
    // for 3000ms as a plain timer, and exit fades it out over 1000ms.
    final ObjectAnimator slideIn = ObjectAnimator.ofFloat(layout, "translationX", new float[]{-MyUtils.convertDpToPx(textView.getContext(), 233), 0});
    slideIn.setDuration(200);
    final ObjectAnimator pause = ObjectAnimator.ofFloat(layout, "alpha", new float[]{1f, 1f});
    pause.setDuration(3000);
    final ObjectAnimator exit = ObjectAnimator.ofFloat(layout, "alpha", new float[]{1f, 0f});
    exit.setDuration(1000);
    // Each listener removes itself on its first end, so an animator that is started again never
    // fires it twice.
    slideIn.addListener(new Animator.AnimatorListener() {
      public void onAnimationStart(Animator animator) {
        layout.setVisibility(View.VISIBLE);
      }

      // In the overflow path nothing else starts pause, so this chains the second step by hand; in
      // the fitting path the AnimatorSet starts it.
      public void onAnimationEnd(Animator animator) {
        slideIn.removeListener(this);
        if (width < textWidth) {
          pause.start();
        }
      }

      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }
    });
    pause.addListener(new Animator.AnimatorListener() {
      public void onAnimationStart(Animator animator) {
        // Scrolls the text left by exactly the overflow over 2000ms. For example, 400px of text
        // against a 318px limit moves by -82px.
        if (width < textWidth) {
          ObjectAnimator animator1 = ObjectAnimator.ofFloat(textView, "translationX", new float[]{0, -(textWidth - width)});
          animator1.setDuration(2000);
          animator1.start();
        }
      }

      // Likewise, exit is chained here only in the overflow path.
      public void onAnimationEnd(Animator animator) {
        if (width < textWidth) {
          exit.start();
        }
        pause.removeListener(this);
      }

      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }
    });
    exit.addListener(new Animator.AnimatorListener() {
      public void onAnimationStart(Animator animator) {
      }

      // The only place this banner path hands control back: it hides the layout, restores alpha
      // after the fade, undoes any text scroll, clears busy and starts the next entry.
      public void onAnimationEnd(Animator animator) {
        layout.setVisibility(View.GONE);
        layout.setAlpha(1.0f);
        if (width < textWidth) {
          textView.setTranslationX(0);
        }
        busy = false;
        exit.removeListener(this);
        processNext();
      }

      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }
    });
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playSequentially(slideIn, pause, exit);
    // Text that fits plays slideIn, pause and exit through the AnimatorSet; overflowing text
    // starts slideIn alone and relies on the listener chain above.
    if (width >= textWidth) {
      animatorSet.start();
    } else {
      slideIn.start();
    }
  }

  // Slides the card in, holds it, fades it out and then moves on to the next queued entry.
  final void showBanner(ImageView vipView, ImageView remarkView, final FrameLayout layout, final EmojiTextView textView, final String bannerText) {
    // Card width in dp is 110 as the base, plus 49 when the VIP view is not visible, plus 30 when
    // the remark view is not visible. Both visible gives 110dp; both hidden gives 189dp.
    int sourceWidth;
    if (vipView.getVisibility() == View.VISIBLE) {
      sourceWidth = 0;
    } else {
      sourceWidth = 49;
    }
    sourceWidth += 110;
    int cardWidthDp = sourceWidth + (remarkView.getVisibility() == View.VISIBLE ? 0 : 30);
    textView.setEmojiText(bannerText);
    // The card starts 259dp to the left of its resting position.
    float startOffset = MyUtils.convertDpToPx(vipView.getContext(), 259);
    final float width = MyUtils.convertDpToPx(vipView.getContext(), cardWidthDp);
    // Measured with the view's plain start and end padding, not the total padding that
    // showTextBanner uses.
    final float textWidth = textView.getPaint().measureText(bannerText) + textView.getPaddingStart() + textView.getPaddingEnd();
    final ObjectAnimator slideIn = ObjectAnimator.ofFloat(layout, "translationX", new float[]{-startOffset, 0});
    slideIn.setDuration(200);
    // pause only works as a timer on alpha 1 to 1. For example, 420px of text on a 280px card
    // holds for round(3000 * 1.5) = 4500ms; text that fits holds for 3000ms.
    final ObjectAnimator pause = ObjectAnimator.ofFloat(layout, "alpha", new float[]{1f, 1f});
    // Text wider than the card stays up proportionally longer.
    pause.setDuration(width < textWidth ? Math.round(3000 * (textWidth / width)) : 3000);
    final ObjectAnimator exit = ObjectAnimator.ofFloat(layout, "alpha", new float[]{1f, 0f});
    exit.setDuration(1000);
    slideIn.addListener(new Animator.AnimatorListener() {
      public void onAnimationStart(Animator animator) {
        layout.setVisibility(View.VISIBLE);
      }

      // Same hand chaining as in showTextBanner: slideIn starts pause, and pause starts exit, only
      // when the text is wider than the card.
      public void onAnimationEnd(Animator animator) {
        slideIn.removeListener(this);
        if (width < textWidth) {
          pause.start();
        }
      }

      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }
    });
    pause.addListener(new Animator.AnimatorListener() {
      public void onAnimationStart(Animator animator) {
      }

      public void onAnimationEnd(Animator animator) {
        if (width < textWidth) {
          exit.start();
        }
        pause.removeListener(this);
      }

      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }
    });
    exit.addListener(new Animator.AnimatorListener() {
      public void onAnimationStart(Animator animator) {
      }

      // Ends the card: hides it, restores alpha after the fade, clears busy and starts the next
      // queued entry.
      public void onAnimationEnd(Animator animator) {
        layout.setVisibility(View.GONE);
        layout.setAlpha(1.0f);
        busy = false;
        exit.removeListener(this);
        processNext();
      }

      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }
    });
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playSequentially(slideIn, pause, exit);
    // The text is shifted by width minus textWidth before the slide starts, for example 280 - 420
    // = -140px for overflowing text; no scroll animation runs on this banner.
    textView.setTranslationX(-(textWidth - width));
    if (width < textWidth) {
      slideIn.start();
    } else {
      animatorSet.start();
    }
  }

  /**
   * VIP-update entry: shows only the nickname through showTextBanner with lb set, which gives a
   * 160dp limit, whether or not the VIP icon loads; the icon is set only on success.
   */
  private void showVipEnter(final GroupKRoomPresenter presenter, final EnterEffectDomain domain) {
    if (presenter != null && domain != null) {
      final ImageView vipEnterVipIV = presenter.getVipEnterVipIV();
      final EmojiTextView vipEnterNickTV = presenter.getVipEnterNickTV();
      final LinearLayout vipEnterLayout = presenter.getVipEnterLayout();
      ImageLoader.getInstance().loadBitmapCallbackCopy(vipEnterVipIV.getContext(), domain.getVipUrl(), 0, new ImageLoader.BitmapCallback() {
        public void onStart() {
        }

        public void onError() {
          String nickNameStr = domain.getNickName();
          showTextBanner(vipEnterNickTV, vipEnterLayout, nickNameStr, false, true);
        }

        public void onBitmapLoaded(Bitmap bitmap) {
          vipEnterVipIV.setImageBitmap(bitmap);
          final String nickName = domain.getNickName();
          showTextBanner(vipEnterNickTV, vipEnterLayout, nickName, false, true);
        }
      });
    } else {
      busy = false;
    }
  }

  /**
   * Remark card: loads the 20 by 20 head image and passes z down the RemarkBitmapCallback chain,
   * which loads the remark and VIP images in turn before CarBadgeBitmapCallback calls showBanner.
   */
  private void showRemarkCard(final GroupKRoomPresenter presenter, final EnterEffectDomain domain, final boolean z) {
    if (presenter != null && domain != null) {
      final ImageView hyReturnHeadIV = presenter.getHYReturnHeadIV();
      final ImageView hyRemarkIV = presenter.getHYRemarkIV();
      final ImageView hyVipIV = presenter.getHYVipIV();
      final FrameLayout hyFrameLayout = presenter.getHYFrameLayout();
      final EmojiTextView hyNickNameTV = presenter.getHYNickNameTV();
      // An empty head URL is passed on as the empty string instead of being sized by COSClient.
      String headUrl = "";
      if (!TextUtils.isEmpty(domain.getHeadUrl())) {
        headUrl = COSClient.pullSizeImagePath(hyFrameLayout.getContext(), domain.getHeadUrl(), 20, 20);
      }
      ImageLoader.getInstance().loadBitmapCallbackCopy(hyFrameLayout.getContext(), headUrl, 0,
        new RemarkBitmapCallback(this, hyFrameLayout, domain, hyReturnHeadIV, hyRemarkIV, hyVipIV, z, hyNickNameTV));
    } else {
      busy = false;
    }
  }

  /**
   * Mount entry: first posts a MountEvent through EnterEventHub with the head URL, nickname, mount
   * name, mount URL, mount voice URL and the domain, then shows one of two cards.
   */
  private void showMountCard(final GroupKRoomPresenter presenter, final EnterEffectDomain domain) {
    if (presenter != null && domain != null) {
      EnterEventHub eventHub = new EnterEventHub();
      EnterEventHub.post(eventHub.new MountEvent(domain.getHeadUrl(), domain.getNickName(), domain.getMountsName(),
        domain.getMountUrl(), domain.getMountVoiceUrl(), domain));
      // An "hy" remark gets the remark card with z true, which produces the join_by_car text; any
      // other entry gets the head card.
      if ("hy".equals(domain.getRemarkType())) {
        showRemarkCard(presenter, domain, true);
      } else {
        showHeadCard(presenter, domain);
      }
    } else {
      busy = false;
    }
  }

  /**
   * Head card: the image chain runs from the head URL to the VIP URL through HeadBitmapCallback
   * and MountBitmapCallback, ending in showBanner.
   */
  private void showHeadCard(final GroupKRoomPresenter presenter, final EnterEffectDomain domain) {
    if (presenter != null && domain != null) {
      final ImageView hyReturnHeadIV = presenter.getHYReturnHeadIV();
      final ImageView hyRemarkIV = presenter.getHYRemarkIV();
      final ImageView hyVipIV = presenter.getHYVipIV();
      final FrameLayout hyFrameLayout = presenter.getHYFrameLayout();
      final EmojiTextView hyNickNameTV = presenter.getHYNickNameTV();
      String headUrl = COSClient.pullSizeImagePath(hyReturnHeadIV.getContext(), domain.getHeadUrl(), 20, 20);
      ImageLoader.getInstance().loadBitmapCallbackCopy(hyReturnHeadIV.getContext(), headUrl, 0,
        new HeadBitmapCallback(this, hyReturnHeadIV, domain, hyRemarkIV, hyVipIV, hyFrameLayout, hyNickNameTV));
    } else {
      busy = false;
    }
  }

  /**
   * High-VIP card: fills a full-width card from the presenter's layout and fits the nickname, then
   * loads the white overlay animation; the slide starts only after that overlay decodes.
   */
  private void showHighVipCard(final GroupKRoomPresenter presenter, final EnterEffectDomain domain) {
    // Unlike the other show methods, a missing presenter or entry here also moves straight on to
    // the next queued entry.
    if (presenter == null || domain == null) {
      busy = false;
      processNext();
      return;
    }
    final FrameLayout highVipFL = presenter.getHighVipFL();
    final FrameLayout highVipBgFL = highVipFL.findViewById(R.id.fl_high_vip_bg);
    final ImageView highVipBgIV = highVipFL.findViewById(R.id.iv_high_vip_bg);
    final ImageView highVipBgWhiteIV = highVipFL.findViewById(R.id.iv_high_vip_bg_white);
    final FrameLayout highVipHeadFL = highVipFL.findViewById(R.id.fl_high_vip_head);
    final ImageView highVipHeadIV = (CircleImageView) highVipFL.findViewById(R.id.iv_high_vip_head);
    final ImageView highVipHeadAnim = highVipFL.findViewById(R.id.iv_high_vip_head_anim);
    final LinearLayout highVipTextLL = highVipFL.findViewById(R.id.ll_high_vip_text);
    final ImageView highVipTextIV = highVipFL.findViewById(R.id.iv_high_vip_text);
    final TextView highVipTextNickTV = highVipFL.findViewById(R.id.tv_high_vip_text_nick);
    final ImageView highVipNobelIV = highVipFL.findViewById(R.id.iv_high_vip_nobel);
    final ImageView highVipHeaddressIV = highVipFL.findViewById(R.id.iv_high_vip_headdress);

    // The noble icon is made visible only when a URL is present and is hidden otherwise.
    UserDomain userDomain = domain.getUserDomain();
    if ((userDomain != null) && (!StringUtils2.isEmpty(userDomain.getNobleIcoUrl()))) {
      highVipNobelIV.setVisibility(View.VISIBLE);
      ImageLoader.getInstance().loadErrorImage(highVipNobelIV.getContext(), userDomain.getNobleIcoUrl(), 0, highVipNobelIV);
    } else {
      highVipNobelIV.setVisibility(View.GONE);
    }

    // A noble head border is drawn in the headdress view when one is present; otherwise the head
    // animation is loaded instead.
    if ((userDomain != null) && (StringUtils2.isNotEmpty(userDomain.getNobleHeadBorder()))) {
      String headBorderUrl = COSClient.pullSizeImagePath(highVipHeaddressIV.getContext(), userDomain.getNobleHeadBorder(), 50, 50);
      ImageLoader.getInstance().loadErrorImage(highVipHeaddressIV.getContext(), headBorderUrl, R.drawable.trancolor, highVipHeaddressIV);
    } else {
      loadHighVipHeadAnim(highVipHeadAnim);
    }

    // The head, VIP text icon and background load with no callback, so the card can start
    // animating before they finish.
    String imagePath = COSClient.pullSizeImagePath(highVipHeadIV.getContext(), domain.getHeadUrl(), 50, 50);
    ImageLoader.getInstance().loadErrorImage(highVipHeadIV.getContext(), imagePath, 0, highVipHeadIV);

    ImageLoader.getInstance().loadErrorImage(highVipTextIV.getContext(), domain.getVipUrl(), 0, highVipTextIV);

    Context context = highVipTextNickTV.getContext();
    TextPaint textPaint = highVipTextNickTV.getPaint();
    String nick = domain.getNickName();
    float highVipTextRightDimension = MyUtils.dpToPx(209);
    float vipIconWidthDimension = (float) context.getResources().getDimensionPixelSize(R.dimen.vip_icon_width);
    float nobelIconWidthDimension = (float) context.getResources().getDimensionPixelSize(R.dimen.nobel_icon_width);
    // Space left for the nickname is 209dp minus the VIP and noble icon widths, minus the width of
    // ".." plus the joined_room text. For example, 418 - 40 - 30 - 100 = 248px, so a nickname
    // measuring 300px is cut to 248px with an ending ellipsis.
    float horizontalMargin = (highVipTextRightDimension - vipIconWidthDimension - nobelIconWidthDimension) - textPaint.measureText(".." + context.getResources().getString(R.string.joined_room));
    String naneStr = nick;
    if (textPaint.measureText(naneStr) > horizontalMargin) {
      naneStr = TextUtils.ellipsize(nick, textPaint, horizontalMargin, TextUtils.TruncateAt.END).toString();
    }
    highVipTextNickTV.setText(naneStr);
    ImageLoader.getInstance().loadErrorImage(highVipTextIV.getContext(), domain.getBgUrl(), 0, highVipBgIV);
    // If the overlay resource fails to load, busy is cleared and the next entry starts, so this
    // card is never shown.
    ImageLoader.getInstance().loadResourceDrawable(Sheng.getInstance(), R.drawable.high_vip_text_white, 0, new ImageLoader.DrawableCallback() {
      @Override
      public void onStart() {
      }
      @Override
      public void onError() {
        busy = false;
        processNext();
      }
      @Override
      public void onDrawableLoaded(Drawable drawable) {
        // The cast requires the loader to return a WebpDrawable; its byte buffer is copied to
        // build a FrameSequenceDrawable.
        WebpDrawable webpDrawable = (WebpDrawable) drawable;
        ByteBuffer buffer = webpDrawable.getBuffer();
        byte[] bytes = ByteBufferUtil.toBytes(buffer);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        final FrameSequenceDrawable whiteDrawable = new FrameSequenceDrawable(bais);
        whiteDrawable.setLoopCount(2);
        whiteDrawable.setLoopBehavior(1);
        whiteDrawable.setOnFinishedListener(new FrameSequenceDrawable.OnFinishedListener() {
          @Override
          public void onFinished(FrameSequenceDrawable drawable) {
          }
        });
        highVipBgWhiteIV.setImageDrawable(whiteDrawable);
        // Stopped right after being set, so it stays still until SlideInListener starts it once
        // the card has slid in.
        whiteDrawable.stop();
        animateHighVipSlide(highVipFL, highVipBgFL, highVipHeadFL, highVipTextLL, whiteDrawable);
      }
    });
  }

  /**
   * Loads the head animation only when the view holds no drawable yet, so later high-VIP entries
   * reuse the one already set.
   */
  private void loadHighVipHeadAnim(final ImageView imageView) {
    if (imageView.getDrawable() == null) {
      ImageLoader.getInstance().loadResourceDrawable(Sheng.getInstance(), R.drawable.high_vip_head_anim, 0, new ImageLoader.DrawableCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onError() {
          busy = false;
          processNext();
        }

        @Override
        public void onDrawableLoaded(Drawable drawable) {
          WebpDrawable webpDrawable = (WebpDrawable) drawable;
          ByteBuffer buffer = webpDrawable.getBuffer();
          byte[] bytes = ByteBufferUtil.toBytes(buffer);
          ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
          final FrameSequenceDrawable headAnimDrawable = new FrameSequenceDrawable(bais);
          headAnimDrawable.setLoopBehavior(2);
          headAnimDrawable.setOnFinishedListener(new FrameSequenceDrawable.OnFinishedListener() {
            @Override
            public void onFinished(FrameSequenceDrawable drawable) {
            }
          });
          imageView.setImageDrawable(headAnimDrawable);
        }
      });
    }
  }

  /**
   * Runs the high-VIP card's motion: a 400ms slide in from the right screen edge, then
   * SlideInListener starts the overlay and, 3000ms later, three 200ms slide-outs. The end of the
   * text slide-out finishes the card and advances the queue.
   */
  private void animateHighVipSlide(final FrameLayout highVipFL,
                                   final FrameLayout highVipBgFL,
                                   final FrameLayout highVipHeadFL,
                                   final LinearLayout highVipTextLL,
                                   final FrameSequenceDrawable whiteDrawable) {
    ObjectAnimator slideInBg = ObjectAnimator.ofFloat(highVipFL, "translationX",
      MyUtils.getScreenWidth(highVipFL.getContext()), 0);
    slideInBg.setDuration(400);
    // The head moves 57dp left while the background moves 231dp left and the text moves 231dp
    // right.
    final ObjectAnimator slideOutHead = ObjectAnimator.ofFloat(highVipHeadFL, "translationX",
      0, -MyUtils.dpToPx(57));
    slideOutHead.setDuration(200);
    final ObjectAnimator slideOutBg = ObjectAnimator.ofFloat(highVipBgFL, "translationX",
      0, -MyUtils.dpToPx(231));
    slideOutBg.setDuration(200);
    final ObjectAnimator slideOutText = ObjectAnimator.ofFloat(highVipTextLL, "translationX",
      0, MyUtils.dpToPx(231));
    slideOutText.setDuration(200);
    // Passes slideOutHead, slideOutBg and slideOutText in that order, which SlideInListener stores
    // as headAnimator, textAnimator and layoutAnimator.
    slideInBg.addListener(new SlideInListener(this, whiteDrawable, highVipFL, slideOutHead, slideOutBg, slideOutText));
    // Only this animator advances the queue; the other two have the same 200ms duration and start
    // alongside it.
    slideOutText.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // INVISIBLE hides the card but keeps its layout space.
        highVipFL.setVisibility(View.INVISIBLE);

        // 动画结束之后，必须把动画的属性清零，以免重复执行出现意外
        highVipBgFL.setTranslationX(0);
        highVipHeadFL.setTranslationX(0);
        highVipTextLL.setTranslationX(0);
        // The queue moves on only after the translations are reset, so the next card starts from
        // its resting layout.
        busy = false;
        processNext();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    // The start value is the screen width, so the card enters from off the right edge.
    slideInBg.start();
    highVipFL.setVisibility(View.VISIBLE);
  }

  /**
   * Returns null when the reference was never set or the presenter has been reclaimed.
   */
  private GroupKRoomPresenter getPresenter() {
    if (presenterRef == null) {
      return null;
    }
    return presenterRef.get();
  }
}
