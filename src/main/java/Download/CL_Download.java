package Download;

import Application.Controller.CL_Controller;

import Util.CL_Delete;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * 
 * CL_Download
 *
 */
public class CL_Download {
	/**
	 * Supplied by the caller; close() only drops this reference and never closes the connection.
	 */
	private URLConnection   conn 	= null ;

	/* Constructor */
	public CL_Download(URLConnection conn) 
		{
		this.conn								= conn ;
		}
	
	/**
	 *
	 * getFile
	 * 
	 * @param controller
	 * @param index
	 * @param localFileName
	 * @param lastModified
	 * @param length
	 * @return
	 */
	public boolean getFile (CL_Controller		controller,
							int					index,
							String				localFileName,
							long				lastModified,
							long				length) 
		{
		OutputStream			out 		= null ;
		InputStream 			in			= null ;
		boolean					bOK			= true ;
		boolean					isDeleting	= false ;
		// Replaced by the content length before any use; a length of -1 (unknown) or 0 shows "XXX"
		// instead of a percentage.
		long					lSize		= 100 ;
		
		try 
			{
			byte[]				buffer 		= new byte[1024] ;
			int					numRead 	= 0 ;
			long				numWritten	= 0 ;
		
			// File does not exist yet: full download
			if (!new File(localFileName).exists())
				{
				out											= new BufferedOutputStream(new FileOutputStream(localFileName)) ;
				in	   										= conn.getInputStream() ;				
				lSize 										= conn.getContentLength() ;
			
				while ((numRead = in.read(buffer)) != -1) 
					{
		            out.write(buffer, 0, numRead);
		            // Percentage is computed in long so large files do not overflow; 512 of 2048
		            // bytes gives (512*100)/2048 = 25.
		            numWritten += numRead;     
		            if (lSize>0)
		            	controller.getEvrotorDlg().setProgress(index, ((int) ((numWritten*100)/(lSize))) + "") ;
		            else
		            	controller.getEvrotorDlg().setProgress(index, "XXX") ;
					}
				}
			else
				{
				// Resume into the existing file, asking for the bytes after those on disk
				numWritten									= new File(localFileName).length() ;
				try
					{
					this.conn.setRequestProperty("Range", "Bytes=" +	numWritten +
																	"-") ; 
					}
				catch (Exception e)
					{
					// If the header cannot be set, the partial local file is deleted and false is
					// returned.
					bOK 							= false ;
					isDeleting						= true ;
					}
				
				if (bOK)
					{
					// Append mode, so received bytes go after what is already on disk.
					out										= new BufferedOutputStream(new FileOutputStream(localFileName, true)) ;
					in	   									= this.conn.getInputStream() ;				
					// The server sends the rest, so the whole length is the local size plus its length.
					lSize 									= numWritten + this.conn.getContentLength() ;
					
					// Resume only when the server's last-modified equals the caller's value and
					// the whole length exceeds the local size; otherwise the file is deleted.
					if ((this.conn.getLastModified()==lastModified)&&
						(lSize>new File(localFileName).length()))
						{ 				
						while ((numRead = in.read(buffer)) != -1) 
							{
				            out.write(buffer, 0, numRead) ;
				            numWritten += numRead ;     
				            if (lSize>0)
				            	controller.getEvrotorDlg().setProgress(index, ((int) ((numWritten*100)/(lSize))) + "") ;
				            else
				            	controller.getEvrotorDlg().setProgress(index, "XXX") ;
							}
						}				
					else
						{
						isDeleting 							= true ;	
						bOK 								= false ;
						}
					}
				}
			}
		catch (Exception e) 
			{
			e.printStackTrace() ;
			bOK 									= false ;
			}
		finally 
			{
			// Streams are closed before any deletion below. A failing in.close() or out.close()
			// (its last flush, on a full disk) clears bOK.
			try 
				{
				if (in 	!=null)
					in.close() ;
						
				if (out	!= null)
					{
					try
						{
						out.close() ; 
						}
					catch (Exception e)
						{
						bOK							= false ;
						}
					}
			 	}
			catch (IOException ioe) 
				{
				bOK									= false ;
				}
			}
		
		// Attention si erreur , il y a la suppression du fichier chargé en cours ... 
		if (isDeleting)
			CL_Delete.delete(new File(localFileName)) ;
		
		// TERMINE
		if (bOK)
			controller.getEvrotorDlg().setProgress(index, "100") ;
		
		return bOK ;
		}
	
	/**
	 * 
	 * close
	 */
	public void close() 
		{
		conn 									= null ;
		}
	}
