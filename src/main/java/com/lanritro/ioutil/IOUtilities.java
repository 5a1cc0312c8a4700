package com.lanritro.ioutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.ContentStore;
import com.lanritro.content.ProgressMesgHandler;
import com.lanritro.content.util.Language;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtilities {
	private static final String LOG_TAG = "IOUtilities";
	public static final int IO_BUFFER_SIZE = 4 * 1024;
	public static File mKeepExternalStorageDir = null;

	/**
	 * Resolves the storage folder once and caches it. The first call also stores its path in
	 * ContentStore.mKeepExternalFoldername.
	 */
	public static File getExternalFile(String filename) {
		if (mKeepExternalStorageDir == null) {
		
			mKeepExternalStorageDir = new File(ContentStore.mKeepExternalFoldername = PreviewerApplication.getExternalFilesDirPathString());


		}
		return new File(mKeepExternalStorageDir, filename);
	}

	/**
	 * Copy the content of the input stream into the output stream, using a
	 * temporary byte array buffer whose size is defined by
	 * {@link #IO_BUFFER_SIZE}.
	 * 
	 * @param in
	 *            The input stream to copy from.
	 * @param out
	 *            The output stream to copy to.
	 * 
	 * @throws java.io.IOException
	 *             If any error occurs during the copy.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// Only the bytes actually read are written, because the last read is usually shorter than
		// the buffer.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	public static void closeStream(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not close stream", e);
		}
	}

		/**
	 * Copy the content of the input stream into the output stream, using a
	 * temporary byte array buffer whose size is defined by
	 * {@link #IO_BUFFER_SIZE}.
	 * 
	 * @param in
	 *            The input stream to copy from.
	 * @param out
	 *            The output file stream to copy to.
	 * @param completedSize
	 *            completed size.
	 * @param msg_handler
	 *            the message handler.
	 * @throws java.io.IOException
	 *             If any error occurs during the copy.
	 */
	public static void copyStreamToFileNSendMesg(InputStream in, FileOutputStream out,
			int completedSize, MessageHandler msg_handler) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
    	
		try {
			while(true) {

				read = in.read(b);
			
			if ((read == -1)) break;
			
			
				out.write(b, 0, read);
			
		    	
				// completedSize starts at the caller's value, so progress counts from that offset.
				// Starting at 1000 and reading 4096 bytes reports 5096.
				completedSize += read;
				 // On cancel, a failure message is sent before throwing. On pause, nothing is
				 // sent.
				 if (msg_handler.isCancel()) {
					 msg_handler.sendMessage(msg_handler.obtainMessage(MessageHandler.DOWNLOAD_MESG_DOWNLOAD_FAILURE, null));
					 throw new IOException("copyStreamToFileNSendMesg, found user cancel!");
				    }
				
				if (msg_handler.isPause()) {
					 throw new IOException("copyStreamToFileNSendMesg, found user suspend!");					 
				}
				

				// A progress update is posted only when none is still queued, so at most one is
				// pending at a time.
				if (!msg_handler.hasMessages(MessageHandler.DOWNLOAD_MESG_SIZE_RECEIVED)) {
                    msg_handler.sendMessage(msg_handler.obtainMessage(MessageHandler.DOWNLOAD_MESG_SIZE_RECEIVED, completedSize, 0));
				}
				
			}			
		} catch (IOException e) {
			// a connection time out is also reported to the handler as a user pause
			final String errorMesg=e.getMessage();
			// The match is case-insensitive and needs "connection", "time" and "out" anywhere in
			// the message. In this branch msg_handler must be a ProgressMesgHandler, or the cast
			// throws. Any other IOException, including the cancel and pause ones above, is passed
			// on to the caller, and the done message below is not sent.
			if ((errorMesg!=null)&&(errorMesg.toLowerCase().indexOf("connection")>=0)&&(errorMesg.toLowerCase().indexOf("time")>=0)&&( errorMesg.toLowerCase().indexOf("out")>=0)) {
				
				
				((ProgressMesgHandler)msg_handler).sendMessage(msg_handler.obtainMessage(MessageHandler.DOWNLOAD_MESG_USER_PAUSE));
				  
				  throw new IOException("copyStreamToFileNSendMesg, connection time out!");
				
				
			}
			throw e;
		}
		 
		msg_handler.sendMessage(msg_handler.obtainMessage(MessageHandler.DOWNLOAD_MESG_DOWNLOAD_DONE_PROCESS_DATA, completedSize, 0));
		
	}
	public static boolean isNetworkOnline(Context con) {
		boolean status=false;
		
	     HttpManager httpMgr=new HttpManager();
        
		ConnectivityManager cm=(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE) ;
		if (httpMgr.HaveNetworkConnection(cm)) {
		status=true;
		}
		return status;
		} 
	
	public static class MessageHandler extends Handler {
		// status of msg handler 
		public static final  int DOWNLOAD_MESG_START_N_TOTAL_SIZE   =100;
		public static final  int DOWNLOAD_MESG_SIZE_RECEIVED        =200;
		public static final  int DOWNLOAD_MESG_DOWNLOAD_DONE_PROCESS_DATA  =300;
		public static final  int DOWNLOAD_MESG_TOTAL_NUM_FILE        =400;
		public static final  int DOWNLOAD_MESG_FILE_DONE         =450;
		public static final  int DOWNLOAD_MESG_FINISH        =500;
		public static final  int DOWNLOAD_MESG_DOWNLOAD_FAILURE        =600;
		public static final  int DOWNLOAD_MESG_USER_PAUSE		= 800;
		public static final  String BOOKMARK_MESG_DONE_STR  ="Items are bookmarked successfully"; 
		/**
		 * Has the same value as DOWNLOAD_MESG_DOWNLOAD_FAILURE, so a handler cannot tell the two
		 * apart by what alone.
		 */
		public static final  int BOOKMARK_MESG_DONE  =600; 

		public final static String FILENAME_IS_FIRST_OPENED="is_first_opened";

	

		public static final String DIALOG_MESG_ZIPPACKAGE_CORRUPTED ="I am sorry but we are not about to unzip  the downloaded file.\nPlease try again.\n";
		
			

        /**
         * Uses the calling thread's looper, falling back to the main looper when the thread has
         * none.
         */
        public static Looper GetDefaultLooper(){
		    Looper loop = Looper.myLooper();
		    if(loop==null){
		        loop = Looper.getMainLooper();
            }
		    return loop;
        }

		public MessageHandler(){
			super();
		}
		
		public MessageHandler(Looper looper) {
			super(looper);
		}
		/**
		 * Both default to false. Subclasses override them to stop copyStreamToFileNSendMesg.
		 */
		public  boolean isCancel() {
			return false;
		}
		public  boolean isPause() {
			return false;
		}
			
	}
	
	/**
	 * Returns true when offline and shows the offline alert as a side effect. The message text is
	 * picked by the current language index.
	 */
	public static boolean isShowOfflineMode(Context con){
		boolean isShowOfflineMode=false;
		
		 if(!isNetworkOnline(con)){
			 
			 isShowOfflineMode=true;
			 showAlertBox(con,"",con.getResources().getString(ContentStore.string_offline_mode_message[Language.getInstance().getLanguage()]));
				
		 }
		
		return isShowOfflineMode;
	 }
	
	public static void showAlertBox(Context con,String title,String mesg){
		CustomDialog alertDialog =  new  CustomDialog.Builder(con).setMessage(mesg).setTitle(title).setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {	
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog .setCancelable(true);
		
		alertDialog .show();
		
	}
	
	public static void showLeftSystemMemory(Context con){
		StringBuffer sb = new StringBuffer();
		final ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
	
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
	         // availMem is in bytes, and shifting by 10 gives KiB, so 2097152 becomes 2048k.
	         Log.i("left memory ",sb.append("\n================剩余内存:---->").append(info.availMem >> 10).append("k").toString());
	}
	
	 
}
