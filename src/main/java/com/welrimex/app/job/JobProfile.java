/*
 * Holds a job seeker's profile as eleven public text fields, set all at once by the full
 * constructor or left null by the empty one. Values such as birth year and expected salary are
 * kept as strings and not parsed. The key constants pair with the fields by suffix, for example
 * job_homelocation with homelocation.
 */
package com.welrimex.app.job;

public class JobProfile {
	/**
	 * Each key's text is the same as its constant's name.
	 */
	public static final String job_name = "job_name";
	public static final String job_education = "job_education";
	public static final String job_experience = "job_experience";
	public static final String job_experienceindustry = "job_experienceindustry";
	public static final String job_birthyear = "job_birthyear";
	public static final String job_homelocation = "job_homelocation";
	public static final String job_expectedsalary = "job_expectedsalary";
	public static final String job_email = "job_email";
	public static final String job_phone = "job_phone";
	public static final String job_gender = "job_gender";
	public static final String job_resumepath = "job_resumepath";

	public String name;
	public String education;
	public String experience;
	public String experienceindustry;
	public String birthyear;
	public String homelocation;
	public String expectedsalary;
	public String email;
	public String phone;
	public String gender;
	public String resumepath;
	
	/**
	 * Arguments are stored in their declared order without checks, so null or empty values are
	 * kept as given.
	 */
	public JobProfile(String name, String education, String experience, String experienceindustry, String birthyear, String homelocation, String expectedsalary, String email, String phone, String gender, String resumepath) {
		super();
		this.name = name;
		this.education = education;
		this.experience = experience;
		this.experienceindustry = experienceindustry;
		this.birthyear = birthyear;
		this.homelocation = homelocation;
		this.expectedsalary = expectedsalary;
		this.email = email;
		this.phone = phone;
		this.gender = gender;
		this.resumepath = resumepath;
	}
	
	/**
	 * Every field starts as null.
	 */
	public JobProfile() {
		
	}
	
	public void saveJobProfile() {
		
	}
	

}
