/*
 * Plays SVGA gift animations one at a time in a single image view, in arrival order. URLs come in
 * directly or are read from three gift message types, and are appended to a list; a new chain
 * starts only when nothing is playing. Each step removes the head URL, parses it and starts the
 * animation. The finish callback, a malformed URL or a parse error then moves on to the next URL
 * until the list is empty.
 */
package com.zenvidor.hongyan.android.function.gift;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ChatRoomGiftMessage;
import com.zenvidor.hongyan.android.function.voip.message.VoipGiftMessage;
import com.zenvidor.hongyan.android.log.Logger;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for gift animations
 */
public class GiftSvgaQueue {

    /**
     * Pending URLs, head first; playNext removes from the front.
     */
    List<String> urlQueue = new ArrayList<>();
    private SVGAImageView svgaImageView;
    private SVGAParser svgaParser;
    private Context context;
    /**
     * True from the start of a chain until the list runs dry, so enqueues during playback only
     * append.
     */
    private boolean playing;

    public GiftSvgaQueue(Context context, SVGAImageView svgaImageView) {
        this.context = context;
        this.svgaImageView = svgaImageView;
    }

    public void enqueue(String svgaUrl) {
        if (!TextUtils.isEmpty(svgaUrl)) {
            urlQueue.add(svgaUrl);
            if (!playing) {
                playNext();
            }
        }
    }


    //播放队列
    public void onMessage(Message message) { enqueue(message); }

    /**
     * Messages with no content, another content type or an empty URL are ignored.
     */
    public void enqueue(Message message) {
        if(message != null && message.getContent() != null){
            MessageContent messageContent = message.getContent();
            String svgaUrl = null;
            if (message != null && messageContent instanceof ChatRoomGiftMessage) {
                svgaUrl = ((ChatRoomGiftMessage) messageContent).getSvgaGiftUrl();
            }else if(messageContent instanceof GiftMessage){
                svgaUrl = ((GiftMessage) messageContent).getSvgaGiftUrl();
            }else if(messageContent instanceof VoipGiftMessage){
                svgaUrl = ((VoipGiftMessage) messageContent).getSvgaGiftUrl();
            }

            if (!TextUtils.isEmpty(svgaUrl)) {
                urlQueue.add(svgaUrl);
                if (!playing) {
                    playNext();
                }
            }
        }
    }

    /**
     * Needs a non-empty list, which every caller checks first; the parser is built once and
     * reused.
     */
    private void playNext() {
        playing = true;

        if (svgaParser == null) {
            svgaParser = new SVGAParser(context);
        }
        String link = urlQueue.remove(0);
        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL is skipped on the spot, recursing straight to the next one.
            if (urlQueue.size() > 0) {
                playNext();
            } else {
                playing = false;
            }
            return;
        }
        // listen to play complete callback
        svgaImageView.setCallback(
                new SVGACallback() {
                    @Override
                    public void onStep(int frame, double percentage) {
                    }

                    @Override
                    public void onFinished() {
                        if (urlQueue.size() > 0) {
                            playNext();
                        } else {
                            playing = false;
                        }
                    }

                    @Override
                    public void onPause() {
                    }
                });
        // parse and draw svga image
        svgaParser.parse(
                url,
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // Playback starts only after the parse completes; onFinished above then
                        // picks up the next URL.
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                        svgaImageView.setImageDrawable(svgaDrawable);
                        svgaImageView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        Logger.error("svga parser err");
                        // nothing will play, so move on instead of blocking the queue
                        if (urlQueue.size() > 0) {
                            playNext();
                        } else {
                            playing = false;
                        }
                    }
                });
    }
}
