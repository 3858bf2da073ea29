/*
 * Holds one patient's record as public fields, with plain getters, a name-only toString and a
 * setter that stores sex only as MALE or FEMALE.
 */
package org.raltaren.android.utils;

import java.util.GregorianCalendar;

import unnamed.AppLog;

 public class Patient {
 public long id;
	public int countryId;
	public String name, syncId;
	public GregorianCalendar birthDate ;
    public String residence, caregiver, sex; 
    
  public Patient (){
	  // A new instance starts with id -1.
	  id = -1;
  }
  
	@Override
	public final String toString() {
		return name ;
	}

		public String getSyncId() {
			return syncId;
		}

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getResidence() {
			return residence;
		}

		public String getCaregiver() {
			return caregiver;
		}

		public String getSex() {
			return sex;
		}

		// normalizes the sex value; unknown values are logged and ignored
		public final void setSex(String sex) {
			// sex must not be null, since equals is called on it. "Male" and "Female" become upper
			// case; any other unknown value is only logged and the previous value stays.
			if (sex.equals("Male"))
				this.sex ="MALE";
			else if (sex.equals("Female")) 
				this.sex ="FEMALE";
			else if (sex.equals("MALE") || sex.equals("FEMALE"))
				this.sex = sex;
			else 
			    AppLog.log("Unknown value for sex: "+sex);
					 
			
		}

		
 }
