/*
 * Signup response that adds a data payload to the fields BaseResponse carries. The nested
 * DataEntity holds the user id, invite code, kind, a status string and a numeric courier status.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;

public class SignupBean extends BaseResponse {

	/**
	 * Stays null until setData runs, so callers should check it before reading its fields.
	 */
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Static, so an instance can be created without an outer SignupBean.
	 */
	public static class DataEntity {

		private String kind;//配送方类型
		private int user_id;//用户id
		private String invite_code;//邀请码
		private int courier_status;//0 没申请,1未审核 2通过
		/**
		 * A separate string status; nothing here converts it to or from the integer
		 * courier_status.
		 */
		private String status;

		public void setKind(String kind) {
			this.kind = kind;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public void setInvite_code(String invite_code) {
			this.invite_code = invite_code;
		}

		public void setCourier_status(int courier_status) {
			this.courier_status = courier_status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getKind() {
			return kind;
		}

		public int getUser_id() {
			return user_id;
		}

		public String getInvite_code() {
			return invite_code;
		}

		public int getCourier_status() {
			return courier_status;
		}

		public String getStatus() {
			return status;
		}
	}
}
