/*
 * Holds one health reading waiting for sync: a status code, a sub-category, raw text and raw
 * bytes, and a nested record stamped with a time in milliseconds. The constructor starts sync as
 * false and copies the raw text and the byte array, so later changes to the caller's array do not
 * reach this object.
 */
package com.valvator.magiccare;

public class MagiCareSyncHealthRecord {
	
	static final int SYNC_RECORD_NONE = 0;
	static final int SYNC_RECORD_NEW = 1;
	static final int SYNC_RECORD_SYNCED_LOCAL = 2;
	static final int SYNC_RECORD_SYNCED_CLOUD = 3;
	
	public int status;
	public String subCategory;
	public String rawData;
	public byte[] rawDataByte;
	public boolean sync;
	public MagiCareSyncRecord syncRecord;	
	
	MagiCareSyncHealthRecord(String rawData, byte[] rawDataByte, String subCategory, int status, long recordDateTimeInMS) {
		this.sync = false;
		this.status = status;
		this.subCategory = subCategory;
		
		if(rawData != null) {
			this.rawData= new String(rawData);
		} else {
			this.rawData = null;
		}
		
		if(rawDataByte != null) {
			this.rawDataByte = new byte[rawDataByte.length];
			
			for(int i = 0; i < rawDataByte.length; i++) {
			    this.rawDataByte[i] = rawDataByte[i];
		    }	
		} else {
			this.rawDataByte = null;
		}	
       this.syncRecord = new MagiCareSyncRecord(recordDateTimeInMS);
	}
	
	public class MagiCareSyncRecord {
		public long dateTimeInMS;
		/**
		 * Sized by DataBase_Functions.max_pos, and each slot starts as null; populateRecord hands
		 * this array to the shared helper.
		 */
		public String[] optioValues = new String[DataBase_Functions.max_pos];
		
		MagiCareSyncRecord(long dateTimeInMS) {
			this.dateTimeInMS = dateTimeInMS;
		}
		
		void populateRecord(String entryNum, String type, String subtype, String date, String time, String value, String note, String dataSource) {			
	      MagicCare_CommonData.save_reading_for_record(optioValues, entryNum, type, subtype, date, time, value, note, dataSource);
		}
	}
}
