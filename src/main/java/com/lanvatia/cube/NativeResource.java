/*
 * Locates the native resource for one core type under the configured resource directory, unpacking
 * <type>.zip when the <type> folder is absent. It reads the first bin and lm entries of that
 * folder's conf.xml as the resource and language-model names. The other constructors take
 * directory and name as given instead.
 */
package com.lanvatia.cube;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.FileResource;
import com.lanvatia.cube.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 引擎资源,封装.
 */
public final class NativeResource extends FileResource{
	
	private static final String TAG = NativeResource.class.getSimpleName();
	
	private String lmResName ;
	private String lmResDir ;
	
	private String url ;
	
	private CoreType coreType;
	
	private AIConfig getConfig(){
		return AIConfig.getInstance();
	}
	

	public String getLmResName() {
		return lmResName;
	}

	public void setLmResName(String lmResName) {
		this.lmResName = lmResName;
	}

	public String getLmResDir() {
		return lmResDir;
	}

	public void setLmResDir(String lmResDir) {
		this.lmResDir = lmResDir;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
	}

	public CoreType getCoreType() {
		return coreType;
	}

	public void setCoreType(CoreType coreType) {
		this.coreType = coreType;
	}
	
	@Override
	public void setSize(long size){
	}
	

	
	/**
	 * Every field but coreType stays unset when coreType is null, the configured directory is null
	 * or empty, or neither folder nor zip exists. For type t under /res it reads /res/t/conf.xml,
	 * first unpacking /res/t.zip into /res/t if needed.
	 */
	public NativeResource(CoreType coreType){
		if(coreType!=null){
			this.setCoreType(coreType);
			String mainRes = getConfig().getResDirectory() ;
			if(null!=mainRes && !"".equals(mainRes)){
				File resDirPath = new File(mainRes,coreType.getType());
				//check resource directory
				if(null==resDirPath || !resDirPath.exists()){
					String unzipFileName	= String.format("%s.zip",coreType.getType());
					File zipFile = new File(mainRes,unzipFileName);
					if(!zipFile.exists()){
						//neither the directory nor the zip archive is present
						return ;
					} else {
						try {
							FileInputStream zipIs = new FileInputStream(zipFile);
							// The archive is deleted only after unzip returns normally; on an IO
							// error it stays, and the directory check below decides what follows.
							FileHelper.unzip(zipIs, resDirPath);
							//delete zip file
							zipFile.delete() ;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				//assumes resDirPath not null
				if (resDirPath.exists()&&resDirPath.isDirectory()){
					File confFile = new File(resDirPath,"conf.xml");
					try {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						dbf.setExpandEntityReferences(false);
			            DocumentBuilder dBuilder = dbf.newDocumentBuilder();
			            Document doc = dBuilder.parse(new FileInputStream(confFile));
			            NodeList binNodes = doc.getElementsByTagName("bin");
			            // Only the first bin and lm elements count; their text becomes the names,
			            // and both share the folder's absolute path. Any parse or IO failure is
			            // printed and leaves them unset.
			            if(null!=binNodes&&binNodes.getLength()>0){
			            	Node binNode = binNodes.item(0);
			            	String binName = binNode.getTextContent();
							this.setResDir(resDirPath.getAbsolutePath());
							this.setResName(binName);
			            }
			            NodeList lmNodes = doc.getElementsByTagName("lm");
			            if(null!=lmNodes&&lmNodes.getLength()>0){
			            	Node lmNode = lmNodes.item(0);
			            	String resName = lmNode.getTextContent();
							this.setLmResDir(resDirPath.getAbsolutePath());
							this.setLmResName(resName);
			            }
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
			}
		}
	}
	
	/**
	 * Writes the inherited size field directly instead of going through setSize.
	 */
	public NativeResource(CoreType coreType,String resDir,String resName,String url,long size){
		super(resDir,resName);
		this.setCoreType(coreType);
		this.url = url ;
		this.size = size ;
	}
	
	public NativeResource(CoreType coreType,String resDir,String resName){
		super(resDir,resName);
		this.setCoreType(coreType);
	}

	/**
	 * Cloning is refused for every instance.
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException() ;
	}

	@Override
	protected boolean isExist() {
		return false;
	}

	@Override
	protected int delete() {
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder() ;
		result.append("resDir:"+resDir+"  name:"+resName) ;
		return result.toString();
	}
}
