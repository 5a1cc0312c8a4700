/*
 * Records microphone audio to one file path and plays that file back, through a single shared
 * instance. The status field tracks recording with RECORD and otherwise holds STOP. start and play
 * both call stop first, so an active recording is finished before a new action begins. setPath
 * makes the parent folders and reloads the player, so the path must be set before start, play or
 * length.
 */
package com.lanritro.ioutil;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
	private static AudioRecorder uniqInstance = null;

	MediaRecorder recorder = new MediaRecorder();
	static MediaPlayer mp;
	String path = "";
    private int page = -1;
    public static final String RECORD = "record";public static final String PLAY = "play";public static final String STOP = "stop";

    static String status;

    /**
     * The first call also creates the shared player and sets status to STOP; later calls return
     * the same instance.
     */
    public static synchronized AudioRecorder getInstance()
    {
        if (null == uniqInstance)
        {
            uniqInstance = new AudioRecorder();

            mp = new MediaPlayer();
            status = STOP ;
        }

        return uniqInstance;
    }

    public void setPage(int page){

        this.page = page;

    }

    public int getPage(){

        return this.page;

    }

	/**
	 * For "/a/b/c.3gp" the split gives "", "a", "b", "c.3gp"; the loop skips the empty first part
	 * and the file name, and makes "/a" and then "/a/b".
	 */
	public void setPath(String path){

        String[] paths = path.split("/");
        String out = "";
        for(int i = 1; i<paths.length-1; i++){
            out += "/"+paths[i];
            File pathFile = new File(out);
            if(!pathFile.exists())
                pathFile.mkdir();
        }

        this.path = path;
        setPlayer();
        Log.v("john recorder path",path);
    }
	
	public String getPath(){
        Log.v("john recorder path",this.path);
        return this.path;
    }
	
	public void start() throws IOException {

        // Compared by reference; status only ever holds one of the three constants, so the match
        // works.
        if(status == RECORD)
            return ;

		stop();
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED))  {
			throw new IOException("SD Card is not mounted.  It is " + state
					+ ".");
		}
		

		File directory = new File(path).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		// A released MediaRecorder can't be used again, so a new one is made; source, format,
		// encoder and output file must be set in this order before prepare and start.
		recorder.release();
		recorder = new MediaRecorder();

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(getPath());
        Log.v("john path log",getPath());
		recorder.prepare();
        status = RECORD;
        recorder.start();
    }
	
	public void stopRecord() throws IOException{
		recorder.stop();
		recorder.release();
		// Reloads the player so the file just written can be played.
		setPlayer();
    }
	
	public void stop() throws IOException {
		if(status == RECORD){
			stopRecord();
		}
		if( mp.isPlaying())
			stopPlay();

        status = STOP;
    }
	public boolean hasRecord(){
		File file = new File(getPath());
		// An empty file counts as having no recording.
		return file.exists() && file.length() > 0;
	}

    public boolean isPlaying(){

        return mp.isPlaying();

    }
	
	
	public void setPlayer(){
		try {
			
			if (mp != null)
				mp.release();
			mp = new MediaPlayer();
			String path = getPath();
            Log.v("john path log",path);

            // With no path set, the fresh player stays without a data source.
            if(path.isEmpty())
                return ;

			mp.setDataSource(path);
			mp.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void play() throws IOException{

        if(status == PLAY)
            return ;

		stop();
		setPlayer();
		try {
			mp.start();
		} catch (IllegalStateException e) {
			throw new IOException("Player could not be prepared.");
		}
    }
	
	public void stopPlay(){
		mp.stop();
	}


    public int length(){
        // Milliseconds to whole seconds plus one: 4500 ms gives 4 + 1 = 5, and exactly 4000 ms
        // also gives 5.
        return mp.getDuration()/1000+1;
    }

	public void remove(){
		File file = new File(getPath());

        if(file.exists()){
            Log.v("john",""+file.delete());
        }
    }
}
