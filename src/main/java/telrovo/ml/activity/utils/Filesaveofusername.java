/*
 * Reads and writes small text files named <name>.txt in the download folder of external storage;
 * read returns the whole file as a String, or null when it is missing or unreadable.
 */
package telrovo.ml.activity.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**读取和写入sd卡里面的文件中的数据*/

public class Filesaveofusername {
	/**
	 * The path is taken once, when the instance is created.
	 */
	String downloadPathofSystem=Environment.getExternalStorageDirectory().getPath() + "/download/";
	File saveUserNamefile;

	public String read(String string){
		saveUserNamefile = new File(downloadPathofSystem+string+".txt");
		if(!saveUserNamefile.exists()){
			return null;
		}
		else{
			try {
				FileInputStream in = new FileInputStream(saveUserNamefile);
			int length = in.available();

			// The buffer is sized by available(), the remaining length of a local file, and
			// decoded with the default charset.
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();

			String res = new String(buffer);
			return res;
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}
	public void write(String Lineofusername,String string){
		File userNamePath = new File(downloadPathofSystem);
		saveUserNamefile = new File(downloadPathofSystem+string+".txt");
		FileWriter usernamefileWriter;

		if (userNamePath.isDirectory()) {
			System.out.println("OK");
		} else
		{
			// mkdir creates only the download folder itself; an existing file is then deleted and
			// recreated before writing.
			userNamePath.mkdir();
		}
		if(saveUserNamefile.exists()){
			saveUserNamefile.delete();
		}
		try {
			saveUserNamefile.createNewFile();
			usernamefileWriter = new FileWriter(saveUserNamefile);
			usernamefileWriter.write(Lineofusername);
			System.out.println(Lineofusername);
			usernamefileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
