/*
 * Follows one playback from request to exit and turns it into three kinds of report: first
 * buffering, buffering after a drag, and time played with stall counts. initForEveryPlay resets
 * the counters, videoUrlBack supplies the hash and ids the reports carry, setPrepareState marks
 * the play prepared, and the stall, drag, pause and resume calls update the shared fields in
 * between. exit, playCompletion and switchDefinition send the played-time report; switchDefinition
 * then starts counting a new play at the new definition. Most public methods are synchronized on
 * the instance; setDefinition, setLian and playReport are not.
 */
package com.milavia.tv.fsplayview.tools;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.rest.STAT;

/**
 * Collects statistics for one playback and sends them through STAT. All senders do nothing unless
 * initForEveryPlay or switchDefinition has enabled reporting; playCompletion turns it off again.
 */
public class PlayReportKeeper {
    private final String TAG = "PlayReportKeeper";
    // one play report
    private int beforeDrag;
    private int startPlayPos;
    private int stuckCount;
    private int stkpos;
    private long dragStart;
    private long dragEnd;
    private long remainTime;
    private int stuckTotalTime;
    private long requestTime;
    private long stuckStartTime;
    private long bufferStartTime;
    private String infoHash = "";
    private String eid = "";
    private String vid = "";
    /**
     * resetMember leaves lian, stype, cl and isAutoPlay untouched, so they carry over from one
     * play to the next unless set again.
     */
    private String lian = "0";
    private String stype = "";
    private boolean isAutoPlay = true;
    private String cl = "0";
    private boolean isNeed2Report = false;
    /**
     * Once errorSendReport sets this, finishPlaying sends nothing until resetMember clears it.
     */
    private boolean isError = false;
    private boolean isPrepared = false;
    private boolean isPlayUrlKnown = false;

    private long foreground = 0;

    private Context mContext;

    public PlayReportKeeper(Context context){
        mContext = context;
        resetMember();
    }

    public synchronized void playCompletion(int endpos) {
        // remainTime adds up the time spent in the foreground. foreground marks the start of the
        // span not yet counted: onResume opens a span, and onPause adds it and moves the mark.
        remainTime = remainTime + (System.currentTimeMillis() - foreground);
        sendPlayedTime(infoHash, startPlayPos + "", endpos + "", remainTime + "", stuckCount + "",
                stuckTotalTime + "", cl, eid, vid, stype);
        // The play is reported, so a later exit sends nothing until reporting is enabled again.
        isNeed2Report = false;
    }

    public synchronized void onResume() {
        foreground = System.currentTimeMillis();
    }

    public synchronized void onPause() {
        long now = System.currentTimeMillis();
        remainTime = remainTime + (now - foreground);
        foreground = now;
    }

    public synchronized void startDrag(int pos) {
        beforeDrag = pos;
        dragStart = System.currentTimeMillis();
    }

    public synchronized void setDragTarget(int pos) {
        dragEnd = pos;
    }

    private String getDefinitionNumber(String definitionDescription) {
        // A null description throws here, since equals is called on it. The match is
        // case-sensitive: "hd" gives "3", "1080P" gives "5", "HD" gives "0".
        if (definitionDescription.equals(NPlayerConstant.FS_MEDIA_TV)) {
            return "1";
        } else if (definitionDescription.equals(NPlayerConstant.FS_MEDIA_DVD)) {
            return "2";
        } else if (definitionDescription.equals(NPlayerConstant.FS_MEDIA_HD)) {
            return "3";
        } else if (definitionDescription.equals(NPlayerConstant.FS_MEDIA_SDVD)) {
            return "4";
        } else if (definitionDescription.equals("1080P")) {
            return "5";
        } else {
            return "0";
        }
    }

    public synchronized void endDrag(int pos) {
        if (0 == beforeDrag || 0 == dragStart) {
            return;
        }

        // btm is the time from startDrag to now: a drag started at T and ended at T+800 ms sends
        // "800", with pos as ok, beforeDrag as spos and dragEnd as bpos.
        long btm = System.currentTimeMillis() - dragStart;
        sendDragBuffer(infoHash, pos + "", beforeDrag + "", dragEnd + "", btm + "", cl,stype);
        beforeDrag = 0;
        dragStart = 0;
        dragEnd = 0;
    }

    public synchronized void startStuck(int pos) {
        // Repeated starts during one open stall count once and keep that stall's first start time
        // and position.
        if (0 == stuckStartTime) {
            stkpos = pos;
            stuckCount++;
            stuckStartTime = System.currentTimeMillis();
        }
    }

    public synchronized void endStuck(int pos) {
        if (0 != stuckStartTime) {
            // pos is not used; a stall open for 1,200 ms adds 1200 to stuckTotalTime, cast back to
            // int.
            long thisStuckTime = System.currentTimeMillis() - stuckStartTime;
            stuckTotalTime = (int) (stuckTotalTime + thisStuckTime);
            stuckStartTime = 0;
        }
    }

    public synchronized void initForEveryPlay(boolean needReport, boolean isAutoPlay) {
        // Turning reporting off leaves every counter as it is; only turning it on resets them.
        if(!needReport){
            isNeed2Report = false;
            return;
        }else {
            resetMember();
            isNeed2Report = needReport;
            this.isAutoPlay = isAutoPlay;
        }
    }

    public void setDefinition(String definition){
        cl = getDefinitionNumber(definition);
    }
    public void setLian(String lian){
        this.lian = lian;
    }
    public synchronized void switchDefinition(int curpos,String curDefinition){
        // The current play is reported before resetMember clears the counters that report reads.
        finishPlaying(curpos);
        String oldLian = lian;
        resetMember();
        isNeed2Report = true;
        lian = oldLian;
        // isPrepared is now false, so the next setPrepareState sends a new first-buffer report
        // timed from here.
        bufferStartTime = System.currentTimeMillis();
        cl = getDefinitionNumber(curDefinition);
    }

    public synchronized void videoUrlBack(String infohash, String eid, String vid, boolean isMedia, boolean isChangeDefinition){
        isPlayUrlKnown = true;
        this.infoHash = infohash;
        this.eid = eid;
        this.vid = vid;
        if(!isChangeDefinition){
            playReport(infohash, isMedia, eid, vid, isAutoPlay,"");
        }
    }

    public synchronized void setPrepareState(int startPos) {
        // Only the first call after a reset reports, so later calls neither move startPlayPos nor
        // send again.
        if (!isPrepared) {
            isPrepared = true;
            startPlayPos = startPos;
            FSLogcat.d("PlayReportKeeper", "setPrepareState System.currentTimeMillis():"+System.currentTimeMillis());
            // btm counts from bufferStartTime, set by resetMember or switchDefinition, to the
            // moment of preparation; "0" in the ok slot marks success, where failures send "-1".
            String btm = (System.currentTimeMillis() - bufferStartTime) + "";
            FSLogcat.d("PlayReportKeeper", "setPrepareState btm:"+btm);
            String lat = (System.currentTimeMillis() - requestTime) + "";
            sendFBuffer(infoHash, "0", btm, cl, eid,vid, lian,stype);
        }
    }
    public synchronized void errorSendReport(int errorPos){
        FSLogcat.d("PlayReportKeeper", "errorSendReport errorPos:"+errorPos);
        isError = true;
        String btm = (System.currentTimeMillis() - bufferStartTime) + "";
        // A failure goes out only when the URL is unknown or the player is not yet prepared; an
        // error after preparation sends nothing here, yet isError still stops the played-time
        // report.
        if(!isPlayUrlKnown){
            sendFBuffer(infoHash, "-1", btm, cl, eid,vid, lian,stype);
        } else if(!isPrepared){
            sendFBuffer(infoHash, "-1", btm, cl, eid,vid, lian,stype);
        }
    }
    public synchronized void exit(int endPos){
        finishPlaying(endPos);
    }

    private void finishPlaying(int endPos){
        // Without preparation the play is reported as a first-buffer failure with btm "0"; with
        // it, onPause first closes the current foreground span so remainTime is up to date.
        if(isNeed2Report && !isError){
            if(!isPrepared ){
                sendFBuffer(infoHash, "-1", "0", cl, eid,vid, lian,stype);
            }else {
                onPause();
                // A stall still open at exit is closed first, so its time is in the total.
                endStuck(-1);
                sendPlayedTime(infoHash, startPlayPos + "", endPos + "", remainTime + "",
                        stuckCount + "", stuckTotalTime + "", cl, eid, vid, stype);
            }
        }
    }


    private void resetMember(){
        isPlayUrlKnown = false;
        isNeed2Report = false;
        isPrepared = false;
        // requestTime, bufferStartTime and foreground share one timestamp, so every timing of the
        // new play starts from this reset.
        requestTime = System.currentTimeMillis();
        bufferStartTime = requestTime;
        foreground = requestTime;
        remainTime = 0;
        stuckStartTime = 0;
        startPlayPos = 0;
        stuckCount = 0;
        stuckTotalTime = 0;
        stuckStartTime = 0;
        infoHash = "";
        beforeDrag = 0;
        eid = "";
        vid = "";
        isError = false;
    }

    private void sendFBuffer(String ih, String ok, String btm, String cl, String eid, String vid, String lian,String stype){
        if(!isNeed2Report)
            return;
        // An empty hash, which resetMember sets until videoUrlBack arrives, suppresses the report.
        if(TextUtils.isEmpty(ih))
            return;

        STAT.instance().reportFBuffer(ih, ok, btm, cl, eid, vid, lian,stype, mContext);
        FSLogcat.d("PlayReportKeeper", "sendFBuffer->infohash: " + ih + "-ok:" + ok + "-btm:" + btm + "-cl:"
                + cl + "-lian:" + lian + "-eid:" + eid +"-vid:" + vid);
    }

    private void sendDragBuffer(String ih, String ok, String spos, String bpos, String btm,
                                String cl,String stype) {
    	if(!isNeed2Report) return;
        STAT.instance().reportDbuffer(ih, ok, btm, cl, spos, bpos,stype, mContext);
        FSLogcat.d("PlayReportKeeper", "sendDragBuffer->infohash: " + ih + "-ok:" + ok + "-spos:" + spos
                + "-bpos:" + bpos + "-btm:" + btm + "-cl:" + cl + "stype" + stype);
    }

    private void sendPlayedTime(String ih, String spos, String epos, String vtm, String pn,
                                String tu, String cl, String eid, String vid, String stype) {
        if(!isNeed2Report)
            return;
        STAT.instance().reportPlaytm(ih, spos, epos, vtm, eid, vid, pn, tu, cl, stype, mContext);
        FSLogcat.d("PlayReportKeeper", "sendPlayedTime->infohash: " + ih + "-spos:" + spos + "-epos:"
                + epos + "-vtm:" + vtm + "-pn:" + pn + "-tu:" + tu + "-cl:" + cl + "-eid:" + eid +"-vid:" + vid +"stype" + stype);
    }

    /**
     * Only logs; isLian picks the action label, and nothing is sent through STAT.
     */
    public void playReport(String ih, boolean isMedia, String eid, String vid, boolean isLian,String stype){
    	if(!isNeed2Report) return;
        FSLogcat.d("PlayReportKeeper", "playReport->infohash: " + ih + "-isMedia:" + isMedia + "-eid:" + eid +"-vid:" + vid +
                "-action:"+ (isLian ? "lian" : "click"));
    }

}
